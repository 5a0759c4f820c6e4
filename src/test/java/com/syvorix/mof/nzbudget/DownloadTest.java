package com.syvorix.mof.nzbudget;

import static com.syvorix.mof.nzbudget.TestHost.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.*;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.NZBudgetContract.Packages;
import com.syvorix.mof.nzbudget.model.*;
import com.google.gson.Gson;
import com.syvorix.mof.nzbudget.service.*;
import com.syvorix.mof.nzbudget.stubs.BudgetFileServer;
import com.syvorix.mof.nzbudget.ui.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * This is the chart package row as packageRows formats it: id, key, file name, version and
     * year, joined by spaces.
     */
    private static final String CHART_ROW = "2014__chartData chartData chartData_2014.pkpg 1 2014";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Counts result broadcasts whose code is not 2097. runOne waits for this count to rise.
     */
    private int finished;
    /**
     * sent holds each progress value broadcast, and shown holds the bar's progress read right
     * after it. Equal lists mean the bar followed every update.
     */
    private final List<Integer> sent = new ArrayList<>(), shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void freshStart() throws Exception {
        BudgetFileServer server = TestHost.startServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The supplier looks up the bar on each call, so after recreate it reads the new
        // activity's bar rather than the destroyed one's.
        listen(() -> (ProgressBar) splash.get().findViewById(R.id.progress));
        // The first request fetches the index.
        runOne();
        assertTrue(file("index.json").exists());
        splash.recreate(); // while the first essential downloads: it carries on, starting no other
        runOne();
        assertTrue(file("essential_2014/navigation.json").exists());
        runOne(); // the next essential package, once
        assertTrue(file("photos_2014/setIndex.json").exists());
        // MainActivity opens once the essential packages are in, before the non-essential chart
        // package is fetched.
        assertTrue(opensMain(splash.get()));
        runOne();
        assertTrue(file("chartData_2014/calculator.json").exists());
        // Rows are sorted by package_id, so for year 2014 the order is chartData, essential,
        // photos.
        assertEquals("[" + CHART_ROW + ", 2014__essential essential essential_2014.pkpg 1 2014, "
                + "2014__photos photos photos_2014.pkpg 1 2014]",
                packageRows());
        // At least one broadcast reported 100, and the bar showed each value as it was sent.
        assertTrue(sent.contains(100) && sent.equals(shown));
        server.stop();
    }

    @Test
    public void newestYearsNonEssentialsWhateverTheOrderOfTheYears() throws Exception {
        // The single quotes are turned into double quotes before the index is written, which makes
        // the text valid JSON.
        String group = "{'typeKey':'%s','packages':[{'key':'%s','version':1,'fileName':'%s.pkpg'}]}";
        // The index lists 2015 before 2013. Only 2015 has an essential group, and the test expects
        // the chart package of the newest year to be fetched.
        String index = "[{'year':2015,'packageGroups':[" + String.format(group, "essential", "essential", "essential_2015")
                + "," + String.format(group, "nonEssential", "chartData", "chartData_2015") + "]},"
                + "{'year':2013,'packageGroups':[" + String.format(group, "nonEssential", "chartData", "chartData_2013") + "]}]";
        Files.write(temp.newFile("index.json").toPath(), index.replace('\'', '"').getBytes());
        // Each package folder the server offers holds one small JSON file.
        for (String folder : new String[] {"essential_2015", "chartData_2015", "chartData_2013"}) {
            Files.write(new File(temp.newFolder(folder), "a.json").toPath(), "{}".getBytes());
        }
        BudgetFileServer server = new BudgetFileServer(temp.getRoot());
        TestHost.setFilesUrl(server.getUrl());
        assertTrue(opensMain(startSplash()));
        assertTrue(file("chartData_2015/a.json").exists());
        server.stop();
    }

    @Test
    public void onlyOutdatedPackagesAreFetchedAgain() throws Exception {
        BudgetFileServer server = install();
        // Version 0 is below the index's version 1, which marks chartData as outdated while the
        // essential package stays current.
        ContentValues old = new ContentValues();
        old.put(Packages.PACKAGE_VERSION, 0);
        app().getContentResolver().update(Packages.buildPackagesUri("2014__chartData"), old, null, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        listen(null);
        runOne(); // index; the essential package is current
        assertTrue(opensMain(splash));
        runOne(); // chartData, outdated
        // No further request is pending after chartData.
        assertNull(shadowOf(app()).peekNextStartedService());
        // The download rewrote the row, and its version is back to 1.
        assertTrue(packageRows().contains(CHART_ROW));
        server.stop();
    }

    @Test
    public void serverDown() throws Exception {
        // The files address points at a server that is no longer running, so fetching the index
        // fails.
        TestHost.startServer().stop();
        SplashActivity fresh = startSplash();
        assertEquals(app().getString(R.string.error_index_file),
                ((TextView) fresh.findViewById(R.id.status)).getText().toString());
        assertFalse(opensMain(fresh));

        // Installs while the server runs and then stops it. The next start must still open
        // MainActivity from the installed packages.
        install().stop();
        assertTrue(opensMain(startSplash()));

        // With the essential folder moved away and no server running, the start cannot open
        // MainActivity.
        assertTrue(file("essential_2014").renameTo(file("moved")));
        assertFalse(opensMain(startSplash()));
    }

    @Test
    public void pageFollowsItsPackageDownloadThenLoads() throws Exception {
        BudgetFileServer server = TestHost.installSamples();
        MainActivity main = calculatorWhileDownloading().get();
        shows(main, ProgressFragment.class);
        ProgressBar bar = (ProgressBar) content(main).getView().findViewById(R.id.progress);
        // The bar is captured once, since the progress fragment stays in place until the download
        // ends.
        listen(() -> bar);
        new TestHost().runServices();
        assertTrue(sent.contains(100) && sent.equals(shown));
        shows(main, CalculatorFragment.class);
        server.stop();
    }

    @Test
    public void failedOrAbsentDownloadShowsLoadFailed() throws Exception {
        // The server is stopped before the download runs, so the chart download fails.
        TestHost.installSamples().stop();
        MainActivity main = calculatorWhileDownloading().get();
        shows(main, ProgressFragment.class);
        new TestHost().runServices();
        shows(main, LoadFailedFragment.class);
        assertTrue(file("chartData_2014/calculator.json").exists()); // the earlier copy stays
        // Switching to another page and back leaves the calculator page still in its failed state.
        choose(main, "Overview");
        shows(main, IndexFragment.class);
        choose(main, "Tax calculator");
        shows(main, LoadFailedFragment.class);
    }

    @Test
    public void downloadEndingWhileMainIsStoppedOrGone() throws Exception {
        BudgetFileServer server = TestHost.installSamples();
        ActivityController<MainActivity> stopped = calculatorWhileDownloading();
        // The activity pauses, saves its state and stops, as Android orders these calls, and the
        // download completes while it is stopped. On restart it must already show the calculator.
        stopped.pause().saveInstanceState(new Bundle()).stop();
        new TestHost().runServices();
        shows(stopped.start().resume().get(), CalculatorFragment.class);

        // Here the activity is destroyed before the download runs, yet the package row is still
        // written.
        calculatorWhileDownloading().pause().stop().destroy();
        new TestHost().runServices();
        assertTrue(packageRows().contains(CHART_ROW));
        server.stop();
    }

    @Test
    public void emptyOrMalformedIndexOpensTheEarlierPackages() throws Exception {
        install().stop();
        // One index is empty and the other is an HTML error page. Each time, the packages
        // installed earlier should still open MainActivity.
        for (String index : new String[] {"", "<html>Server error</html>"}) {
            // newFolder without a name returns a fresh folder, so each index is served from its
            // own root.
            File files = temp.newFolder();
            Files.write(new File(files, "index.json").toPath(), index.getBytes());
            BudgetFileServer server = new BudgetFileServer(files);
            TestHost.setFilesUrl(server.getUrl());
            assertTrue(opensMain(startSplash()));
            server.stop();
        }
    }

    /** Records each progress and what the bar then shows. */
    private void listen(Supplier<ProgressBar> bar) {
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("extra_result_code", 0) != 2097) {
                    finished++;
                } else if (bar != null) {
                    sent.add(intent.getIntExtra("extra_progress", -1));
                    // The bar is read on the same thread right after the broadcast, so it shows
                    // what the app set in response to it.
                    shown.add(bar.get().getProgress());
                }
            }
        }, new IntentFilter("request_result"));
    }

    /** Runs the one request the app has started, and waits for its result. */
    private void runOne() throws Exception {
        // getNextStartedService removes the intent. The peek must then find nothing, which proves
        // exactly one request was pending.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNull(shadowOf(app()).peekNextStartedService());
        // The count is taken before the run, so the wait ends on this request's result and not an
        // earlier one.
        int done = finished;
        Robolectric.buildService(NZBudgetService.class, intent).create().startCommand(0, 1);
        TestHost.await(() -> finished > done);
    }

    /** installSamples, forgetting that it opened MainActivity. */
    private static BudgetFileServer install() throws Exception {
        BudgetFileServer server = TestHost.installSamples();
        // Clears the record of MainActivity being opened, so later opensMain checks see only
        // activities started afterwards.
        shadowOf(app()).clearNextStartedActivities();
        return server;
    }

    private static SplashActivity startSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        new TestHost().runServices();
        return splash;
    }

    private static boolean opensMain(Activity activity) {
        // getNextStartedActivity consumes the record, so the result is false when nothing was
        // started or when the only start was already consumed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    private static File file(String name) {
        return new File(app().getFilesDir(), name);
    }

    private static String packageRows() {
        List<String> rows = new ArrayList<>();
        // The projection is a single SQLite expression that joins the columns with spaces, and the
        // rows are sorted by package_id.
        try (Cursor c = app().getContentResolver().query(Packages.CONTENT_URI, new String[] {
                "package_id||' '||package_key||' '||package_filename||' '||package_version||' '||package_year"},
                null, null, "package_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        // List.toString gives the bracketed, comma-separated form that the tests compare against.
        return rows.toString();
    }

    private static PKPackage chartData() {
        // Gson accepts the unquoted names and single quotes in this text.
        return new Gson().fromJson("{key:chartData,version:1,year:2014,fileName:'chartData_2014.pkpg'}",
                PKPackage.class);
    }

    /** Removes chartData's row, downloads it again and opens MainActivity on the tax calculator. */
    private static ActivityController<MainActivity> calculatorWhileDownloading() throws Exception {
        // Package ids take the form year__key.
        app().getContentResolver().delete(Packages.buildPackagesUri("2014__chartData"), null, null);
        // Queues the download through the helper. It runs only when a test runs the started
        // services.
        NZBudgetServiceHelper.getInstance(app()).download(new PackageDownloadRequest(app(), chartData()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        choose(main.get(), "Tax calculator");
        return main;
    }

    private static void choose(MainActivity main, String name) throws Exception {
        RadioGroup menu = (RadioGroup) main.findViewById(R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Menu items carry a Page tag. Children without one, such as headings, are skipped.
            Object page = menu.getChildAt(i).getTag();
            if (page instanceof Page && ((Page) page).name.equals(name)) {
                // Checking the radio button switches the content to that page.
                menu.check(menu.getChildAt(i).getId());
            }
        }
        // Idles the main looper once, so the fragment change posted by the check runs before the
        // caller looks at the content.
        TestHost.await(() -> true);
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void shows(MainActivity main, Class<?> type) {
        assertEquals(type, content(main).getClass());
    }
}
