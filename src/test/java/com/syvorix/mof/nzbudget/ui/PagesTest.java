/*
 * Opens each kind of page MainActivity can show, from its menu or directly, and checks what the
 * page displays and which intents its items start. Data comes from the sample files and server
 * installed in setUp. choose() clicks a menu entry and waits until the content fragment of the
 * expected type has a view, which most tests then inspect. The tests cover the tax calculator,
 * HTML and link pages, the image gallery, the index, media releases and their sort tabs, the video
 * feed, restoring pages after the saved state has gone through a Parcel, and HTMLActivity.
 */
package com.syvorix.mof.nzbudget.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.TestHost;
import com.syvorix.mof.nzbudget.model.Media;
import com.syvorix.mof.nzbudget.model.Page;
import com.syvorix.mof.nzbudget.stubs.BudgetFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Sample server; it is stopped after each test.
     */
    private BudgetFileServer mServer;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        mServer = TestHost.installSamples();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Chooses the named page in the menu and returns the content's view once the given fragment shows it. */
    private View choose(String name, Class<? extends Fragment> type) throws Exception {
        RadioGroup menu = (RadioGroup) mMain.findViewById(R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            Object page = menu.getChildAt(i).getTag();
            // Children with no tag, such as headings, are skipped; any other tag is cast to Page,
            // and every match is clicked.
            if (page != null && ((Page) page).name.equals(name)) {
                menu.getChildAt(i).performClick();
            }
        }
        // Waits for both the fragment type and its view, since the fragment can be attached before
        // its view exists.
        TestHost.await(() -> type.isInstance(content()) && content().getView() != null);
        return content().getView();
    }

    private Fragment content() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean hasBitmap(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }

    /** Clicks the item at pos and returns the intent that it started. */
    private Intent click(AbsListView list, int pos) {
        // The position is passed as the item id too.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        return shadowOf(mMain).getNextStartedActivity();
    }

    private String url(String name) {
        return mServer.getUrl() + name;
    }

    @Test
    public void calculatorShowsTaxOf2014() throws Exception {
        View v = choose("Tax calculator", CalculatorFragment.class);
        SeekBar bar = (SeekBar) v.findViewById(R.id.income_range);
        LinearLayout table = (LinearLayout) v.findViewById(R.id.table);
        // One row for each category in the 2014 tax split.
        assertEquals(2, table.getChildCount());

        // 2014 at $80,000: 14000 * .105 + 34000 * .175 + 22000 * .3 + 10000 * .33 = 17320,
        // a quarter to Health and three quarters to Education.
        bar.setProgress(160);
        assertEquals("$80,000", text(v, R.id.income));
        assertEquals("My tax dollars: $17,320", text(v, R.id.annual_tax));
        assertEquals("Health $4,330 Education $12,990", table(table));
        assertEquals("A higher income.", text(v, R.id.description));

        // The lowest description bracket covering the salary, whatever the file order.
        bar.setProgress(60);
        assertEquals("My tax dollars: $4,270", text(v, R.id.annual_tax));
        assertEquals("A lower or middle income.", text(v, R.id.description));

        // 400 steps is $200,000, the top of the range, shown with a "+".
        bar.setProgress(400);
        assertEquals("$200,000+", text(v, R.id.income));
    }

    /**
     * Joins each row's two text cells as "name amount", with rows separated by spaces.
     */
    private static String table(LinearLayout table) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            s.append(i > 0 ? " " : "").append(((TextView) row.getChildAt(0)).getText())
                    .append(' ').append(((TextView) row.getChildAt(1)).getText());
        }
        return s.toString();
    }

    @Test
    public void htmlShowsPackageFile() throws Exception {
        View v = choose("At a glance", HTMLFragment.class);
        File about = new File(mMain.getFilesDir(), "essential_2014/about.html");
        assertEquals("file://" + about.getPath(), shadowOf((WebView) v.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void imageSetShowsBothImages() throws Exception {
        ViewPager pager = (ViewPager) choose("Photos", GalleryFragment.class).findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1); // swipes to the second image, which starts its load
        // Counts child fragments whose image already holds a bitmap; both pages must have loaded.
        TestHost.await(() -> {
            int loaded = 0;
            for (Fragment f : content().getChildFragmentManager().getFragments()) {
                loaded += f.getView() != null && hasBitmap(f.getView().findViewById(R.id.image)) ? 1 : 0;
            }
            return loaded == 2;
        });
    }

    @Test
    public void indexListsPagesAndOpensThem() throws Exception {
        View v = choose("Overview", IndexFragment.class);
        assertEquals("The Budget documents for 2014.", text(v, R.id.introduction));
        AbsListView list = (AbsListView) v.findViewById(R.id.list);
        // The list fills asynchronously, so the test waits for both rows.
        TestHost.await(() -> list.getChildCount() == 2);
        assertEquals("Budget speech", ((TextView) list.getChildAt(0)).getText());
        assertEquals("About the Budget", ((TextView) list.getChildAt(1)).getText());

        // A document entry opens DocumentActivity with its key; a link entry opens HTMLActivity
        // with its URL on the sample server.
        Intent doc = click(list, 0);
        assertEquals(DocumentActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("budget_speech", doc.getStringExtra("document_key"));
        Intent link = click(list, 1);
        assertEquals(HTMLActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(url("about.html"), link.getStringExtra("url"));
    }

    @Test
    public void linkShowsUrl() throws Exception {
        View v = choose("Treasury", HTMLFragment.class);
        assertEquals(url("about.html"), shadowOf((WebView) v.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void mediaIndexShowsReleases() throws Exception {
        View v = choose("Releases", MediaFragment.class);
        AbsListView grid = (AbsListView) v.findViewById(R.id.list);
        // Waits for both rows and for their thumbnails, which load separately.
        TestHost.await(() -> grid.getChildCount() == 2
                && hasBitmap(grid.getChildAt(0).findViewById(R.id.thumb))
                && hasBitmap(grid.getChildAt(1).findViewById(R.id.thumb)));
        assertEquals("Support for families", text(grid.getChildAt(0), R.id.title));
        assertEquals("Minister of Finance\nSocial Development", text(grid.getChildAt(0), R.id.portfolio));

        // The def tab reorders the grid so that "Building schools" comes first.
        v.findViewById(R.id.def).performClick();
        TestHost.await(() -> text(grid.getChildAt(0), R.id.title).equals("Building schools"));

        Intent doc = click(grid, 0);
        assertEquals(DocumentActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("budget_speech", doc.getStringExtra("document_key"));
    }

    @Test
    public void mediaTabsSort() throws Exception {
        // A page built in code with three media items, so each tab's order can be traced by hand.
        Page page = new Page();
        page.name = "Media";
        page.typeKey = "mediaIndex";
        page.media = new Media[] { media("x", 1, "c", "b"), media("z", 3, "B", "a"), media("y", 2, "a", "C") };
        mMain.loadPage(page);
        TestHost.await(() -> content() instanceof MediaFragment && content().getView() != null);
        View v = content().getView();
        AbsListView grid = (AbsListView) v.findViewById(R.id.list);
        int[] tabs = { R.id.minister, R.id.portfolio, R.id.def };
        // Minister tab: "a" (y), "B" (z), "c" (x) with case ignored gives yzx; portfolio tab: "a"
        // (z), "b" (x), "C" (y) gives zxy; def tab: timestamps 1 (x), 2 (y), 3 (z) gives xyz.
        String[] orders = { "yzx", "zxy", "xyz" };
        for (int t = 0; t < tabs.length; t++) {
            v.findViewById(tabs[t]).performClick();
            TestHost.await(() -> true);
            String order = "";
            for (int i = 0; i < grid.getCount(); i++) {
                order += ((Media) grid.getItemAtPosition(i)).name;
            }
            assertEquals(orders[t], order);
        }
    }

    private static Media media(String name, long timestamp, String ministers, String portfolio) {
        Media m = new Media();
        m.name = name;
        m.timestamp = timestamp;
        m.ministers = ministers;
        m.portfolio = portfolio;
        return m;
    }

    @Test
    public void youtubeFeedListsAndOpensVideos() throws Exception {
        View v = choose("Videos", YoutubeFeedFragment.class);
        AbsListView list = (AbsListView) v.findViewById(android.R.id.list);
        TestHost.await(() -> list.getChildCount() == 2);
        assertEquals("Budget 2014 in two minutes", text(list.getChildAt(0), R.id.title));
        assertEquals("The Minister's address", text(list.getChildAt(1), R.id.title));

        // A video item opens ACTION_VIEW on the video's URL on the sample server.
        Intent view = click(list, 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url("videos/address"), view.getDataString());
    }

    @Test
    public void pagesComeBackAfterTheProcessIsKilled() throws Exception {
        // Each pair is a menu page and a text that its restored view must show.
        String[][] pages = { {"Overview", "Budget speech"}, {"Releases", "Support for families"},
                {"Spending", "Core Crown expenses"} };
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (String[] page : pages) {
            mMain = controller.get();
            // Any fragment type is accepted; its actual class is recorded for checking after the
            // restore.
            choose(page[0], Fragment.class);
            Class<? extends Fragment> type = content().getClass();
            Bundle state = new Bundle();
            controller.saveInstanceState(state);
            // Writing the state into a Parcel and reading it back puts every saved value through
            // parceling, as happens when the process is killed.
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            controller = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader()));
            mMain = controller.get();
            // The restored activity must recreate the same fragment type and show the expected
            // text without the menu being used.
            TestHost.await(() -> type.isInstance(content()) && content().getView() != null
                    && hasText(content().getView(), page[1]));
        }
    }

    /**
     * Searches the view and its descendants for any view whose text matches, using
     * FIND_VIEWS_WITH_TEXT.
     */
    private static boolean hasText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void htmlActivityShowsUrl() {
        Intent intent = new Intent(mMain, HTMLActivity.class).putExtra("url", url("about.html"));
        HTMLActivity html = Robolectric.buildActivity(HTMLActivity.class, intent).setup().get();
        // In HTMLActivity the container is the WebView itself.
        WebView web = (WebView) html.findViewById(R.id.container);
        assertEquals(url("about.html"), shadowOf(web).getLastLoadedUrl());
    }
}
