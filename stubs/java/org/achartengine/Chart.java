// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine;

import android.graphics.Canvas;

import org.achartengine.model.SeriesSelection;

/** Draws one kind of chart into a view of a given size. */
abstract class Chart {

    abstract void draw(Canvas canvas, int width, int height);

    /** The item under (x, y), or null when there is none. */
    SeriesSelection select(float x, float y, int width, int height) {
        return null;
    }
}
