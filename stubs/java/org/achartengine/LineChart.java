// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart in the area inside the margins {top, left, bottom, right}, widened where the labels
 * need room: axes on the left and bottom, a label under each X value, Y_LABELS evenly spaced Y
 * labels, and the Y title turned on its side at the left edge.
 */
final class LineChart extends Chart {

    private static final int Y_LABELS = 5;

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    void draw(Canvas canvas, int width, int height) {
        // {minX, maxX, minY, maxY}; stays null when there are no points.
        double[] range = null;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i);
                double y = series.getY(i);
                if (range == null) {
                    range = new double[] {x, x, y, y};
                } else {
                    range[0] = Math.min(range[0], x);
                    range[1] = Math.max(range[1], x);
                    range[2] = Math.min(range[2], y);
                    range[3] = Math.max(range[3], y);
                }
            }
        }
        if (range != null && range[0] == range[1]) {
            range[0] -= 1;
            range[1] += 1;
        }
        if (range != null && range[2] == range[3]) {
            range[2] -= 1;
            range[3] += 1;
        }

        // The margins are widened where the labels need more room: the X labels below the bottom
        // axis, the top Y label above the plot, and the Y title and the widest Y label on the left.
        float textSize = mRenderer.getLabelsTextSize();
        mPaint.setTextSize(textSize);
        float yLabelWidth = 0;
        float xLabelWidth = 0;
        if (range != null) {
            for (int k = 0; k < Y_LABELS; k++) {
                yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(format(yLabel(range, k))));
            }
            xLabelWidth = Math.max(mPaint.measureText(format(range[0])), mPaint.measureText(format(range[1])));
        }
        int[] m = mRenderer.getMargins();
        float left = Math.max(m[1], mRenderer.getAxisTitleTextSize() * 1.5f + yLabelWidth + 8);
        float top = Math.max(m[0], textSize);
        float right = width - m[3];
        float bottom = height - Math.max(m[2], textSize * 1.5f);

        mPaint.setStyle(Paint.Style.FILL);
        if (mRenderer.isApplyBackgroundColor()) {
            mPaint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        mPaint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);

        mPaint.setColor(mRenderer.getAxesColor());
        mPaint.setStrokeWidth(1f);
        canvas.drawLine(left, top, left, bottom, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);

        drawYTitle(canvas, top, bottom);

        if (range == null) {
            return;
        }
        // The points start and end half an X label in from the axes, so the first X label stays
        // clear of the Y labels and the last one inside the view.
        float xPad = xLabelWidth / 2 + 4;
        left += xPad;
        float xScale = (float) ((right - xPad - left) / (range[1] - range[0]));
        float yScale = (float) ((bottom - top) / (range[3] - range[2]));

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getLabelsColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) (series.getX(i) - range[0]) * xScale;
                canvas.drawText(format(series.getX(i)), px, bottom + textSize, mPaint);
            }
        }
        Paint.Align align = mRenderer.getYLabelsAlign();
        mPaint.setTextAlign(align);
        float axis = left - xPad;
        float labelX = align == Paint.Align.RIGHT ? axis - 4 : align == Paint.Align.LEFT ? axis + 4 : axis - 4 - yLabelWidth / 2;
        for (int k = 0; k < Y_LABELS; k++) {
            double value = yLabel(range, k);
            float py = bottom - (float) (value - range[2]) * yScale;
            canvas.drawText(format(value), labelX, py + textSize / 3, mPaint);
        }

        for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(s);
            float lineWidth = r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).getLineWidth() : 1f;
            mPaint.setColor(r.getColor());
            mPaint.setStrokeWidth(lineWidth);
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) (series.getX(i) - range[0]) * xScale;
                float py = bottom - (float) (series.getY(i) - range[2]) * yScale;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            if (series.getItemCount() == 1) {
                mPaint.setStyle(Paint.Style.FILL);
                path.addCircle(left + (float) (series.getX(0) - range[0]) * xScale,
                        bottom - (float) (series.getY(0) - range[2]) * yScale,
                        Math.max(lineWidth, 1f), Path.Direction.CW);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawYTitle(Canvas canvas, float top, float bottom) {
        float size = mRenderer.getAxisTitleTextSize();
        float x = size;
        float y = (top + bottom) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getLabelsColor());
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.rotate(-90, x, y);
        canvas.drawText(mRenderer.getYTitle(), x, y, mPaint);
        canvas.restore();
    }

    private static double yLabel(double[] range, int k) {
        return range[2] + k * (range[3] - range[2]) / (Y_LABELS - 1);
    }

    /** Whole numbers without decimals (years), others with at most two. */
    private static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
