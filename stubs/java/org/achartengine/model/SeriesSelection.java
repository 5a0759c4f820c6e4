// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.model;

/** The point (for a pie chart: the slice index) found under a touch. */
public class SeriesSelection {

    private final int mPointIndex;

    public SeriesSelection(int pointIndex) {
        mPointIndex = pointIndex;
    }

    public int getPointIndex() {
        return mPointIndex;
    }
}
