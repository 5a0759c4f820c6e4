/*
 * Shows one level of a budget breakdown as a pie chart with a colour legend, and lets the user
 * select a slice, drill into it or view its trend. newInstance packs the title, parent amount,
 * parent share and slices into arguments. onCreate unpacks them and sorts the slices by ascending
 * share, onCreateView finds the views, and onActivityCreated builds the chart once. Chart taps set
 * mIndex, which indexes the sorted slices, the series and its renderers alike. updateChart turns
 * mIndex into highlighting, labels and calls to the enclosing ChartFragment, which must be the
 * parent fragment.
 */
package com.syvorix.mof.nzbudget.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Slice;

import java.util.Arrays;
import java.util.Comparator;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartFragment extends SherlockFragment implements View.OnClickListener {
    
    private static final String EXTRA_SLICES = "slices";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PARENT_AMOUNT = "parent_amount";
    private static final String EXTRA_PARENT_PERCENTAGE = "parent_percentage";
    private static final String PIE_INDEX = "pie_index";
    
    private CategorySeries mSeries;
    private DefaultRenderer mRenderer;
    private Slice[] mSlices;
    private String mTitle;
    private long mAmount;
    private float mPercentage;
    private GraphicalView mChart;
    
    private FrameLayout mContainerView;
    private TextView mTitleView;
    private View mBackButton;
    private View mForwardButton;
    private TextView mSubtitleView;
    private TextView mAmountView;
    private TextView mPercentageView;
    private ViewGroup mReferenceView;
    
    /**
     * Position of the selected slice in mSlices and in the chart series, or -1 when none is
     * selected; it is saved across recreation only while it is 0 or more.
     */
    private int mIndex = -1;
    
    /**
     * Builds a gradient of defaultSize colours that steps linearly from a light start colour
     * toward a dark end colour. The steps use integer division: for 4 colours the red step is
     * -220/4 = -55 and the green step is -147/4 = -36, so the last colour, at i = 3, is rgb(55,
     * 112, 168) rather than the end colour itself. defaultSize must be positive; zero throws
     * ArithmeticException at the division.
     */
    private static int[] buildColors(int defaultSize) {
        
        int startR = 220;
        int startG = 220;
        int startB = 240;
        int endR = 0;
        int endG = 73;
        int endB = 144;
        int deltaR = endR-startR;
        int deltaG = endG-startG;
        int deltaB = endB-startB;
        int stepR = deltaR / defaultSize;
        int stepG = deltaG / defaultSize;
        int stepB = deltaB / defaultSize;
        
        int colors[] = new int[defaultSize];
        
        for (int i = 0; i < defaultSize; i++) {
            
            int r = i * stepR + startR;
            int g = i * stepG + startG;
            int b = i * stepB + startB;
            
            colors[i] = Color.rgb(r, g, b);
        }
        
        return colors;
    }
    
    /**
     * Factory that stores every input in the arguments bundle, so the framework can recreate the
     * fragment and onCreate can read the values back.
     */
    public static PieChartFragment newInstance(String title, long parentAmount, float parentPercentage, Slice[] slices) {
        PieChartFragment f = new PieChartFragment();
        Bundle args = new Bundle();
        
        args.putString(EXTRA_TITLE, title);
        args.putLong(EXTRA_PARENT_AMOUNT, parentAmount);
        args.putFloat(EXTRA_PARENT_PERCENTAGE, parentPercentage);
        args.putParcelableArray(EXTRA_SLICES, slices);
        
        f.setArguments(args);
        
        return f;
    }
    
    /**
     * Inflates one legend row showing a colour swatch and the slice name, at least the
     * smallest_width dimension wide; it is inflated with no parent, so the caller must add it to
     * mReferenceView.
     */
    private View buildReferenceItem(int color, String name) {
        
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_reference, null);
        v.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.smallest_width));
        
        View vColor = v.findViewById(R.id.color);
        vColor.setBackgroundColor(color);
        
        TextView vName = (TextView) v.findViewById(R.id.name);
        vName.setText(name);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // A parent share of exactly 1 hides the back button; any other share makes the button
        // finish the hosting activity.
        if (mPercentage == 1) {
            mBackButton.setVisibility(View.INVISIBLE);
        } else {
            mBackButton.setOnClickListener(this);
        }
        
        mTitleView.setText(mTitle);
        mForwardButton.setOnClickListener(this);
        
        // The series, renderers and legend rows are built only while mChart is null, so a second
        // call on the same instance does not add them twice.
        if (mChart == null) {
            
            mSeries = new CategorySeries("Some title");
            mRenderer = new DefaultRenderer();
            
            mRenderer.setZoomEnabled(false);
            mRenderer.setScale(1.1F);
            mRenderer.setPanEnabled(false);
            mRenderer.setInScroll(true);
            mRenderer.setShowLabels(false);
            mRenderer.setShowLegend(false);
            // Zero margins on all four sides, and the first slice starts at 270 degrees.
            mRenderer.setMargins(new int[4]);
            mRenderer.setStartAngle(270f);
            
            // Slices are added in their sorted order, so series point i, renderer i and colors[i]
            // all belong to mSlices[i]; updateChart relies on this when it uses mIndex for all
            // three.
            int count = mSlices.length;
            int[] colors = buildColors(count);
            
            for (int i = 0; i < count; i++) {
                final Slice slice = mSlices[i];
                
                mSeries.add(slice.name, slice.percentage);
                
                int color = colors[i % colors.length];
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                
                renderer.setColor(color);
                mRenderer.addSeriesRenderer(renderer);
                
                View vReference = buildReferenceItem(color, slice.name);
                mReferenceView.addView(vReference);
            }
            
            mChart = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
            mChart.setOnClickListener(this);
            mContainerView.addView(mChart);
        }
        
        // A restored selection is reapplied through updateChart; the new renderers start
        // unhighlighted, so it takes the highlight branch and fills the labels again.
        if (savedInstanceState != null && savedInstanceState.containsKey(PIE_INDEX)) {
            mIndex = savedInstanceState.getInt(PIE_INDEX);
            updateChart();
        }
    }
    
    @Override
    public void onClick(View v) {
        
        if (v.getId() == R.id.btn_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_forward) {
            // Forward drills into the selected slice; with nothing selected the tap does nothing.
            if (mIndex >= 0) {
                ((ChartFragment) getParentFragment()).launchChartActivity(mSlices[mIndex]);
            }
        } else if (v.equals(mChart)) {
            // A null selection sets mIndex to -1, which updateChart treats as clearing the
            // selection; the options menu is invalidated after every chart tap because the
            // selection may have changed.
            SeriesSelection seriesSelection = mChart.getCurrentSeriesAndPoint();
            
            if (seriesSelection != null) {
                mIndex = seriesSelection.getPointIndex();
            } else {
                mIndex = -1;
            }
            
            updateChart();
            
            getSherlockActivity().supportInvalidateOptionsMenu();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTitle = getArguments().getString(EXTRA_TITLE);
        mAmount = getArguments().getLong(EXTRA_PARENT_AMOUNT);
        mPercentage = getArguments().getFloat(EXTRA_PARENT_PERCENTAGE);
        // Copied into a typed array: arguments restored from a parcel hold a Parcelable[].
        mSlices = Arrays.asList(getArguments().getParcelableArray(EXTRA_SLICES)).toArray(new Slice[0]);
        // Ascending by share, so the smallest slice comes first in the series and the legend and
        // gets the lightest colour.
        Arrays.sort(mSlices, new Comparator<Slice>() {
            
            @Override
            public int compare(Slice lhs, Slice rhs) {
                return Float.compare(lhs.percentage, rhs.percentage);
            }
        });
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_piechart, container, false);
        
        mContainerView = (FrameLayout) v.findViewById(R.id.chart);
        mBackButton = v.findViewById(R.id.btn_back);
        mForwardButton = v.findViewById(R.id.btn_forward);
        mTitleView = (TextView) v.findViewById(R.id.title);
        mSubtitleView = (TextView) v.findViewById(R.id.subtitle);
        mAmountView = (TextView) v.findViewById(R.id.amount);
        mPercentageView = (TextView) v.findViewById(R.id.percentage);
        mReferenceView = (ViewGroup) v.findViewById(R.id.reference);
        
        return v;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        
        if (item.getItemId() == R.id.trend) {
            if (mIndex >= 0) {
                ((ChartFragment) getParentFragment()).launchTrend(mSlices[mIndex].id);
            }
            
            // The trend item counts as consumed even when no slice is selected and nothing is
            // launched.
            consumed = true;
        }
        
        return consumed;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Only a real selection is saved; with no key, onActivityCreated leaves mIndex at -1.
        if (mIndex >= 0) {
            outState.putInt(PIE_INDEX, mIndex);
        }
    }
    
    /**
     * Applies mIndex to the chart in one of three ways. With no selection it clears every
     * highlight and the labels. A newly selected slice becomes the only highlighted one and fills
     * the labels. A tap on the slice that is already highlighted drills into it when it has
     * sub-slices, and otherwise deselects it.
     */
    private void updateChart() {
        
        SimpleSeriesRenderer renderer = null;
        
        if (mIndex >= 0) {
            renderer = mRenderer.getSeriesRendererAt(mIndex);
        }
        
        // A renderer is looked up only when mIndex is 0 or more, so a null renderer here means no
        // selection; the parent is then told to load no trend.
        if (renderer == null) {
            
            int count = mSeries.getItemCount();
            
            for (int i = 0; i < count; i++) {
                mRenderer.getSeriesRendererAt(i).setHighlighted(false);
            }
            
            mChart.repaint();
            resetLabels();
            ((ChartFragment) getParentFragment()).loadTrend(null);
        } else if (!renderer.isHighlighted()) {
            // The forward button appears only for slices that have their own sub-slices to drill
            // into.
            if (mSlices[mIndex].slices != null) {
                mForwardButton.setVisibility(View.VISIBLE);
            } else {
                mForwardButton.setVisibility(View.INVISIBLE);
            }
            
            // The slice's money is its share of the parent amount, rounded: a share of 0.25 of
            // 1200 gives 300, shown as $300 followed by the million string, with grouping
            // separators for larger numbers.
            mAmountView.setText(String.format("$%1$,d %2$s",
                    Math.round(mSlices[mIndex].percentage * mAmount),
                    getString(R.string.million)));
            
            // The percentage is of the whole, not of the parent: a parent share of 0.5 and a slice
            // share of 0.25 give 12.50, printed as (%12.50) because %% writes a literal percent
            // sign.
            mPercentageView.setText(String.format("(%%%.2f)",
                    mPercentage * mSlices[mIndex].percentage * 100));
            
            int count = mSeries.getItemCount();
            
            // Clearing every highlight first keeps at most one slice highlighted.
            for (int i = 0; i < count; i++) {
                mRenderer.getSeriesRendererAt(i).setHighlighted(false);
            }
            
            renderer.setHighlighted(true);
            
            mChart.repaint();
            
            mSubtitleView.setText(mSeries.getCategory(mIndex));
            mSubtitleView.setVisibility(View.VISIBLE);
            
            // The legend is hidden while the subtitle and amount describe one slice; resetLabels
            // shows it again.
            mReferenceView.setVisibility(View.GONE);
            
            ((ChartFragment) getParentFragment()).loadTrend(mSlices[mIndex].id);
        } else {
            // On the drill-down path the highlight and mIndex are kept as they are.
            if (mSlices[mIndex].slices != null) {
                ((ChartFragment) getParentFragment()).launchChartActivity(mSlices[mIndex]);
            } else {
                renderer.setHighlighted(false);
                
                mChart.repaint();
                
                resetLabels();
                ((ChartFragment) getParentFragment()).loadTrend(null);
                
                mIndex = -1;
            }
        }
    }
    
    /**
     * Returns the labels to their no-selection state: subtitle hidden, amount and percentage
     * blank, legend shown and forward button hidden.
     */
    private void resetLabels() {
        mSubtitleView.setVisibility(View.GONE);
        mAmountView.setText(null);
        mPercentageView.setText(null);
        mReferenceView.setVisibility(View.VISIBLE);
        mForwardButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Enables the trend item only when a slice is selected and the parent fragment reports a
     * category for that slice's id.
     */
    public void updateOptionsMenu(Menu menu) {
        
        boolean enabled = mIndex >= 0;
        
        if (enabled) {
            enabled = ((ChartFragment) getParentFragment()).hasCategory(mSlices[mIndex].id);
        }
        
        menu.findItem(R.id.trend).setEnabled(enabled);
    }
    
}
