// Stand-in for the org.achartengine charting library, written for this project.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Named values, one per pie slice, kept in the order they were added; the series title is not drawn. */
public class CategorySeries {

    private final List<String> mCategories = new ArrayList<String>();
    private final List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public int getItemCount() {
        return mValues.size();
    }

    public String getCategory(int index) {
        return mCategories.get(index);
    }

    public double getValue(int index) {
        return mValues.get(index);
    }
}
