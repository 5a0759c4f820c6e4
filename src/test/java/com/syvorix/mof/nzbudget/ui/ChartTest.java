/*
 * Drives the budget pie charts through simulated touches and checks the text, views, menu state
 * and intents that result. Each test taps points placed relative to the pie's centre. A first tap
 * on a slice selects it and fills in the amount, percentage and subtitle. A second tap on the same
 * slice opens ChartActivity with its sub-slices, or clears the selection when the slice has none.
 * The charts are tested on MainActivity's Spending page, in ChartActivity, TrendChartActivity and
 * PieChartActivity, and in a ChartFragment held by a bare activity, all fed from the 2014 sample
 * JSON files.
 */
package com.syvorix.mof.nzbudget.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.app.budget.activities.R;
import com.google.gson.Gson;
import com.syvorix.mof.nzbudget.TestHost;
import com.syvorix.mof.nzbudget.model.Category;
import com.syvorix.mof.nzbudget.model.Page;
import com.syvorix.mof.nzbudget.model.PieChart;
import com.syvorix.mof.nzbudget.model.Slice;

import java.io.File;
import java.io.FileReader;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /** Points on the pie, in fifths of its size from its centre; slices run clockwise from 12. */
    private static final float[] RIGHT = {1, 0}, UPPER_RIGHT = {1, -1}, DOWN = {0, 1}, OUTSIDE = {-3, -3};

    /**
     * The second pie in pie.json; its first slice is Health, whose sub-slices are passed to
     * ChartActivity.
     */
    private PieChart mPie;
    /**
     * Trend categories from trend.json, passed along as extras so a selected slice can offer its
     * trend.
     */
    private Category[] mCategories;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        Gson gson = new Gson();
        mPie = gson.fromJson(new FileReader("stubs/files/chartData_2014/pie.json"), PieChart[].class)[1];
        mCategories = gson.fromJson(new FileReader("stubs/files/chartData_2014/trend.json"), Category[].class);
    }

    /**
     * Opens MainActivity on the Spending page and waits for its legend. Deleting trend.json first
     * makes the page load with no trend data; assertTrue fails the test if the file was not there.
     */
    private MainActivity spending(boolean withTrend) throws Exception {
        TestHost.installSamples().stop();
        if (!withTrend) {
            assertTrue(new File(TestHost.app().getFilesDir(), "chartData_2014/trend.json").delete());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.menu_container);
        // Every child whose tag is a Page named "Spending" is clicked; children with other tags or
        // no tag are skipped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            Object page = menu.getChildAt(i).getTag();
            if (page instanceof Page && ((Page) page).name.equals("Spending")) {
                menu.getChildAt(i).performClick();
            }
        }
        TestHost.await(() -> main.findViewById(R.id.reference) != null);
        // Forgets activities started during setup, so getNextStartedActivity later returns only
        // what the taps start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The chart view beside the given view (activity layouts also use R.id.chart). */
    private static View chart(Activity a, int sibling) {
        // The search starts from the sibling's parent so that the chart beside the legend or
        // description is found, not another R.id.chart in the activity; the drawn view is the
        // container's first child.
        return ((ViewGroup) ((View) a.findViewById(sibling).getParent()).findViewById(R.id.chart)).getChildAt(0);
    }

    private static void tap(Activity a, float[] at) {
        View pie = chart(a, R.id.reference);
        // For a 500 × 400 view, d is 80, so RIGHT lands at (330, 200).
        int d = Math.min(pie.getWidth(), pie.getHeight()) / 5;
        float x = pie.getWidth() / 2f + at[0] * d, y = pie.getHeight() / 2f + at[1] * d;
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the work the touch posted, so the caller's assertions see
        // the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the options menu as the window does and reads the trend item. */
    private static boolean trendEnabled(Activity a) {
        // A fresh menu is built on every call, so the result reflects the selection at that
        // moment.
        Menu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.trend).isEnabled();
    }

    @Test
    public void chartPage() throws Exception {
        MainActivity main = spending(true);
        assertEquals("Core Crown expenses", text(main, R.id.title));
        ViewGroup legend = (ViewGroup) main.findViewById(R.id.reference);
        assertEquals(3, legend.getChildCount());
        assertEquals("Education", ((TextView) legend.getChildAt(0).findViewById(R.id.name)).getText());

        // RIGHT, at three o'clock, falls in Health.
        tap(main, RIGHT);
        assertEquals("$18,000 million", text(main, R.id.amount));
        // Health is a quarter of the whole pie.
        assertEquals("(%25.00)", text(main, R.id.percentage));
        assertEquals("Health", text(main, R.id.subtitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.trend).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentById(R.id.trend) instanceof TrendChartFragment);

        // A second tap on the selected Health slice opens ChartActivity with Health's two
        // sub-slices.
        tap(main, RIGHT);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Health", next.getStringExtra(ChartActivity.EXTRA_TITLE));
        assertEquals(2, next.getParcelableArrayExtra(ChartActivity.EXTRA_SLICES).length);
    }

    @Test
    public void chartPageWithoutTrendFile() throws Exception {
        MainActivity main = spending(false);
        tap(main, RIGHT);
        assertEquals("$18,000 million", text(main, R.id.amount));
        assertEquals(View.GONE, main.findViewById(R.id.trend).getVisibility());
        // Without trend data the trend item stays disabled even with Health selected.
        assertFalse(trendEnabled(main));
        tap(main, RIGHT);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The categories extra is still sent, but empty.
        assertEquals(0, next.getParcelableArrayExtra(ChartActivity.EXTRA_CATEGORIES).length);
    }

    @Test
    public void secondTapWithoutSubSlicesClears() throws Exception {
        MainActivity main = spending(true);
        // UPPER_RIGHT, halfway from twelve to three o'clock, falls in Education.
        tap(main, UPPER_RIGHT);
        assertEquals("Education", text(main, R.id.subtitle));
        // Education has no sub-slices, so the second tap clears the selection: the amount empties,
        // the subtitle hides and the legend shows again.
        tap(main, UPPER_RIGHT);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", text(main, R.id.amount));
        assertEquals(View.GONE, main.findViewById(R.id.subtitle).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.reference).getVisibility());
    }

    @Test
    public void trendMenu() throws Exception {
        MainActivity main = spending(true);
        // Disabled with nothing selected and still disabled with Education selected; it is enabled
        // once Health is selected.
        assertFalse(trendEnabled(main));
        tap(main, UPPER_RIGHT);
        assertFalse(trendEnabled(main));
        tap(main, RIGHT);
        assertTrue(trendEnabled(main));
        shadowOf(main).clickMenuItem(R.id.trend);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TrendChartActivity.class.getName(), next.getComponent().getClassName());
        // The trend activity receives the selected slice's category, identified here by the id
        // "health".
        assertEquals("health", ((Category) next.getParcelableExtra("category")).id);
    }

    @Test
    public void chartActivity() {
        Slice health = mPie.slices[0];
        Intent intent = new Intent(TestHost.app(), ChartActivity.class)
                .putExtra(ChartActivity.EXTRA_TITLE, health.name)
                .putExtra(ChartActivity.EXTRA_AMOUNT, 18000)
                .putExtra(ChartActivity.EXTRA_PERCENTAGE, 0.25f)
                .putExtra(ChartActivity.EXTRA_SLICES, health.slices)
                .putExtra(ChartActivity.EXTRA_CATEGORIES, mCategories);
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Health", text(chart, R.id.title));
        tap(chart, DOWN);
        // DOWN, at six o'clock, falls in Hospitals.
        assertEquals("Hospitals", text(chart, R.id.subtitle));
        assertEquals("$10,800 million", text(chart, R.id.amount));
        // Hospitals is 10,800 of Health's 18,000, that is 0.6; multiplied by the passed share of
        // 0.25 this gives 0.15, shown as "(%15.00)".
        assertEquals("(%15.00)", text(chart, R.id.percentage));
        chart.findViewById(R.id.btn_back).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void trendChartActivity() {
        Intent intent = new Intent(TestHost.app(), TrendChartActivity.class).putExtra("category", mCategories[0]);
        TrendChartActivity trend = Robolectric.buildActivity(TrendChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Health", text(trend, R.id.title));
        assertEquals("Health spending over five years.", text(trend, R.id.description));
        // The trend is drawn as an achartengine GraphicalView beside the description.
        assertTrue(chart(trend, R.id.description) instanceof GraphicalView);
        shadowOf(trend).clickMenuItem(android.R.id.home);
        assertTrue(trend.isFinishing());
    }

    @Test
    public void pieChartActivity() {
        Intent intent = new Intent(TestHost.app(), PieChartActivity.class)
                .putExtra(PieChartActivity.EXTRA_TITLE, "Health")
                .putExtra(PieChartActivity.EXTRA_AMOUNT, 18000)
                .putExtra(PieChartActivity.EXTRA_PERCENTAGE, 0.25f)
                .putExtra(PieChartActivity.EXTRA_SLICES, mPie.slices);
        PieChartActivity pie = Robolectric.buildActivity(PieChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Health", text(pie, R.id.title));
        assertTrue(chart(pie, R.id.reference) instanceof GraphicalView);
        // One legend entry for each slice of the pie.
        assertEquals(3, ((ViewGroup) pie.findViewById(R.id.reference)).getChildCount());
        tap(pie, UPPER_RIGHT);
        assertEquals("Education", text(pie, R.id.subtitle));
        tap(pie, RIGHT);
        // The slice at RIGHT is 0.25 of this pie, and the pie is passed as 0.25 of the whole, so
        // 0.25 × 0.25 = 0.0625, shown as "(%6.25)".
        assertEquals("(%6.25)", text(pie, R.id.percentage));
        tap(pie, RIGHT);
        assertEquals(ChartActivity.class.getName(), shadowOf(pie).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 2014 pie in a ChartFragment whose level is the given share of the whole. */
    private SherlockFragmentActivity host(float share) {
        // A plain SherlockFragmentActivity with only a content_frame takes MainActivity's place,
        // so the fragment is tested on its own.
        SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.content_frame);
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                ChartFragment.newInstance("Spending", mPie.amount, share, mPie.slices, mCategories)).commit();
        // Idling runs the commit, so the fragment's view exists before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void nestedShare() {
        SherlockFragmentActivity host = host(0.5f);
        tap(host, RIGHT);
        // Health's 0.25 of the pie multiplied by the level's share of 0.5 gives 0.125, shown as
        // "(%12.50)".
        assertEquals("(%12.50)", text(host, R.id.percentage));
        tap(host, RIGHT);
        Intent next = shadowOf(host).getNextStartedActivity();
        // The child activity receives the scaled share, but the amount stays Health's own 18000.
        assertEquals(0.125f, next.getFloatExtra(ChartActivity.EXTRA_PERCENTAGE, 0), 1e-6);
        assertEquals(18000, next.getIntExtra(ChartActivity.EXTRA_AMOUNT, 0));
    }

    @Test
    public void tapOutsideClears() {
        SherlockFragmentActivity host = host(1f);
        tap(host, RIGHT);
        // A tap off the slices clears the selection: the percentage empties, the trend hides, the
        // legend returns and the trend item is disabled.
        tap(host, OUTSIDE);
        assertEquals("", text(host, R.id.percentage));
        assertEquals(View.GONE, host.findViewById(R.id.trend).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.reference).getVisibility());
        assertFalse(trendEnabled(host));
    }
}
