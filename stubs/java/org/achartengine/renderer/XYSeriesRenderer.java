// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.renderer;

/** How one line series is drawn. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private float mLineWidth = 1f;

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
