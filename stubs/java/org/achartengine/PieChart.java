// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * A pie centred in the area inside the margins {top, left, bottom, right}, with
 * radius = scale * min(areaWidth, areaHeight) / 2 * RADIUS_FACTOR. Slice i starts at the start
 * angle plus the sweeps of the slices before it; angles are degrees clockwise from 3 o'clock.
 */
final class PieChart extends Chart {

    static final float RADIUS_FACTOR = 0.8f;
    /** How far a highlighted slice is pulled out from the centre, in pixels. */
    static final float HIGHLIGHT_OFFSET = 10f;

    private final CategorySeries mSeries;
    private final DefaultRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    PieChart(CategorySeries series, DefaultRenderer renderer) {
        mSeries = series;
        mRenderer = renderer;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** {centreX, centreY, radius} for a view of the given size. */
    private float[] layout(int width, int height) {
        int[] m = mRenderer.getMargins();
        float left = m[1];
        float top = m[0];
        float right = width - m[3];
        float bottom = height - m[2];
        float radius = mRenderer.getScale() * Math.min(right - left, bottom - top) / 2 * RADIUS_FACTOR;
        return new float[] {(left + right) / 2, (top + bottom) / 2, Math.max(0f, radius)};
    }

    private double total() {
        double total = 0;
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            total += mSeries.getValue(i);
        }
        return total;
    }

    /** Sweep of slice i in degrees. */
    private double sweep(int i, double total) {
        return mSeries.getValue(i) / total * 360;
    }

    @Override
    void draw(Canvas canvas, int width, int height) {
        float[] g = layout(width, height);
        double total = total();
        if (total <= 0 || g[2] <= 0) {
            return;
        }
        double angle = mRenderer.getStartAngle();
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            double sweep = sweep(i, total);
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
            float dx = 0;
            float dy = 0;
            if (r.isHighlighted()) {
                double middle = Math.toRadians(angle + sweep / 2);
                dx = (float) (Math.cos(middle) * HIGHLIGHT_OFFSET);
                dy = (float) (Math.sin(middle) * HIGHLIGHT_OFFSET);
            }
            mOval.set(g[0] - g[2] + dx, g[1] - g[2] + dy, g[0] + g[2] + dx, g[1] + g[2] + dy);
            mPaint.setColor(r.getColor());
            canvas.drawArc(mOval, (float) angle, (float) sweep, true, mPaint);
            angle += sweep;
        }
    }

    @Override
    SeriesSelection select(float x, float y, int width, int height) {
        float[] g = layout(width, height);
        double total = total();
        double dx = x - g[0];
        double dy = y - g[1];
        if (total <= 0 || Math.hypot(dx, dy) > g[2]) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRenderer.getStartAngle();
        angle = (angle % 360 + 360) % 360;
        double end = 0;
        int lastNonEmpty = -1;
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            double sweep = sweep(i, total);
            end += sweep;
            if (sweep > 0) {
                lastNonEmpty = i;
                if (angle < end) {
                    return new SeriesSelection(i);
                }
            }
        }
        // Only reached through rounding just below 360 degrees.
        return lastNonEmpty < 0 ? null : new SeriesSelection(lastNonEmpty);
    }
}
