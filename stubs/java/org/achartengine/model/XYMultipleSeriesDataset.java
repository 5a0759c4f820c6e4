// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The XY series drawn by one line chart. */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
