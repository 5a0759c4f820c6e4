// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series (or one pie slice) is drawn. */
public class SimpleSeriesRenderer {

    private int mColor = Color.BLUE;
    private boolean mHighlighted;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }
}
