/*
 * Checks MainActivity's sliding side menu: the entries built from the sample pages, the home item
 * that opens and closes the menu, and choosing a page, which loads its fragment, sets the action
 * bar title and closes the menu. setUp waits until the first content fragment exists, so each test
 * starts with the default page loaded.
 */
package com.syvorix.mof.nzbudget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.TestHost;
import com.syvorix.mof.nzbudget.model.Page;
import com.syvorix.mof.nzbudget.stubs.BudgetFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Entries shared by phone and tablet screens, in menu() format; each test appends the section
     * for its screen size.
     */
    private static final String SHARED = "#Budget 2014,Overview,Tax calculator,Spending,Budget speech,"
            + "At a glance,#Media,Photos,Releases,Videos,Treasury,";

    private BudgetFileServer mServer;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        mServer = TestHost.installSamples();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.await(() -> content() != null);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Object content() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String title() {
        return ((TextView) mMain.getSupportActionBar().getCustomView()).getText().toString();
    }

    /** The menu's entries, headings marked with '#'. */
    private String menu() {
        RadioGroup menu = (RadioGroup) mMain.findViewById(R.id.menu_container);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            // Headings are the children that are not RadioButtons; every entry ends with a comma,
            // so the whole string does too.
            s.append(v instanceof RadioButton ? "" : "#").append(((TextView) v).getText()).append(',');
        }
        return s.toString();
    }

    private void home() {
        shadowOf(mMain).clickMenuItem(android.R.id.home);
    }

    /**
     * The sliding menu's state and the menu frame's visibility must agree.
     */
    private void assertMenuShowing(boolean showing) {
        assertEquals(showing, mMain.getSlidingMenu().isMenuShowing());
        assertEquals(showing ? View.VISIBLE : View.GONE, mMain.findViewById(R.id.menu_frame).getVisibility());
    }

    @Test
    public void menuLoadsPagesAndToggles() throws Exception {
        assertEquals(SHARED + "#Phone,Budget in brief,", menu());
        assertTrue(content() instanceof IndexFragment);
        // The default page is the Overview index, titled in capitals.
        assertEquals("OVERVIEW", title());

        assertMenuShowing(false);
        home();
        assertMenuShowing(true);
        home();
        assertMenuShowing(false);

        // Choosing a page from the open menu loads it and closes the menu.
        home();
        RadioGroup menu = (RadioGroup) mMain.findViewById(R.id.menu_container);
        // Child 0 is the "Budget 2014" heading, so child 2 is the second page entry.
        RadioButton calculator = (RadioButton) menu.getChildAt(2);
        assertEquals("Tax calculator", ((Page) calculator.getTag()).name);
        calculator.performClick();
        TestHost.await(() -> content() instanceof CalculatorFragment);
        assertEquals("TAX CALCULATOR", title());
        assertMenuShowing(false);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsTabletSections() {
        assertEquals(SHARED + "#Tablet,Budget in detail,", menu());
    }
}
