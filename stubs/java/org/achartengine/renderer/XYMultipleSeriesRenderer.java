// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/** Settings for a line chart. No grid is drawn, so the grid colour is accepted and ignored. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private int mMarginsColor = Color.TRANSPARENT;
    private String mYTitle = "";
    private float mAxisTitleTextSize = 12f;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public void setGridColor(int color) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }
}
