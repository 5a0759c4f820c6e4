// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;

/** A view that draws one chart and remembers the last touch for hit-testing. */
public class GraphicalView extends View {

    private final Chart mChart;
    private boolean mTouched;
    private float mTouchX;
    private float mTouchY;

    GraphicalView(Context context, Chart chart) {
        super(context);
        mChart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded first, so a click listener fired by super sees this touch.
        mTouched = true;
        mTouchX = event.getX();
        mTouchY = event.getY();
        return super.onTouchEvent(event);
    }

    /** The pie slice under the last touch; null with no touch, off the pie, or for a line chart. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        return mTouched ? mChart.select(mTouchX, mTouchY, getWidth(), getHeight()) : null;
    }

    public void repaint() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
