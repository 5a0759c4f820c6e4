/*
 * Shows one budget category as a white line chart of amount by year on the app's blue background,
 * with the category's aboveText above it. newInstance stores the category in the arguments, and
 * onCreate reads it back. onCreateView binds the description and chart container, and
 * onActivityCreated, which runs after both, fills in the text and builds the chart.
 */
package com.syvorix.mof.nzbudget.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Category;
import com.syvorix.mof.nzbudget.model.Period;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TrendChartFragment extends SherlockFragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String EXTRA_CATEGORY = "category";

    private TextView mDescription;
    private FrameLayout mContainer;

    private XYMultipleSeriesDataset mSeries;
    private XYMultipleSeriesRenderer mRenderer;
    private GraphicalView mChart;

    private Category mCategory;

    /**
     * Passing the category through arguments lets the framework restore it when it recreates the
     * fragment, since onCreate reads it from there.
     */
    public static TrendChartFragment newInstance(Category category) {
        TrendChartFragment fragment = new TrendChartFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public TrendChartFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDescription.setText(mCategory.aboveText);

        // The chart, dataset and renderer are built only while mChart is null, so once created
        // they are kept across later onActivityCreated calls.
        if(mChart == null) {
            mSeries = new XYMultipleSeriesDataset();

            XYSeries series = new XYSeries(mCategory.name);
            // Each period adds one point, in list order, with the year on the x axis and the
            // amount on the y axis.
            for (Period p : mCategory.periods) {
                series.add(p.year, p.amount);
            }
            mSeries.addSeries(series);

            int bgColor = getResources().getColor(R.color.blue);

            mRenderer = new XYMultipleSeriesRenderer();

            mRenderer.setAxesColor(Color.WHITE);
            mRenderer.setApplyBackgroundColor(true);
            mRenderer.setBackgroundColor(bgColor);
            // The margin area gets the same color, so the whole chart, axis area included, blends
            // with the background.
            mRenderer.setMarginsColor(bgColor);
            mRenderer.setLabelsColor(Color.WHITE);
            mRenderer.setGridColor(Color.WHITE);
            mRenderer.setPanEnabled(false, false);
            mRenderer.setShowLegend(false);
            mRenderer.setZoomEnabled(false, false);
            mRenderer.setYTitle("$ Million");

            // 15sp is converted to pixels, scaled by density and font size; at density 2 with
            // normal font scale this is 30 pixels.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
            mRenderer.setAxisTitleTextSize(textSize);
            mRenderer.setLabelsTextSize(textSize);
            mRenderer.setYLabelsAlign(Paint.Align.RIGHT);

            // Index 1 is the left margin in this library's top, left, bottom, right order.
            // Widening it to 60dp (120 pixels at density 2) leaves room for the right-aligned y
            // labels and the y title.
            int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            int[] margins = mRenderer.getMargins();
            margins[1] = yOffset;
            mRenderer.setMargins(margins);

            float lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(Color.WHITE);
            r.setLineWidth(lineWidth);
            mRenderer.addSeriesRenderer(r);

            mChart = ChartFactory.getLineChartView(getActivity(), mSeries, mRenderer);
            mChart.setBackgroundColor(bgColor);
            mContainer.addView(mChart);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mCategory = getArguments().getParcelable(EXTRA_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_trend, container, false);
        mDescription = (TextView) v.findViewById(R.id.description);
        mContainer = (FrameLayout) v.findViewById(R.id.chart);

        return v;
    }
}
