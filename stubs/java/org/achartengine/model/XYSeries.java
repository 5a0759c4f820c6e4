// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A list of (x, y) points, kept in the order they were added; its title is not drawn. */
public class XYSeries {

    private final List<double[]> mPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        mPoints.add(new double[] {x, y});
    }

    public int getItemCount() {
        return mPoints.size();
    }

    public double getX(int index) {
        return mPoints.get(index)[0];
    }

    public double getY(int index) {
        return mPoints.get(index)[1];
    }
}
