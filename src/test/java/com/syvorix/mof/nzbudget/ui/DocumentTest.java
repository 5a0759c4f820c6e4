/*
 * Checks how documents are fetched, stored and shown. DocumentActivity and the Budget speech page
 * fetch a document index from the sample file server. When no current copy is stored they start a
 * download, shown by DownloadDocumentFragment, then show the PDF in DocumentFragment, or
 * LoadFailedFragment when nothing can be shown. Stored copies are set up by inserting Documents
 * rows through the content resolver and copying the PDF into the files directory. Tests wait for a
 * fragment type to appear in the container instead of assuming timing.
 */
package com.syvorix.mof.nzbudget.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.NZBudgetContract.Documents;
import com.syvorix.mof.nzbudget.TestHost;
import com.syvorix.mof.nzbudget.stubs.BudgetFileServer;

import cx.hell.android.lib.pagesview.PagesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    /**
     * Serves the sample files; it is started in setUp and stopped in tearDown.
     */
    private BudgetFileServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        server = TestHost.installSamples();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void documentPageDownloadsANewDocumentWithProgressThenShowsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Only RadioButton children are page entries; the one titled "Budget speech" is
            // clicked.
            if (item instanceof RadioButton && ((RadioButton) item).getText().equals("Budget speech")) {
                item.performClick();
            }
        }
        ProgressBar bar = (ProgressBar) awaitFragment(main, R.id.content_frame, DownloadDocumentFragment.class)
                .getView().findViewById(R.id.progress);
        // Runs the started download service, so the progress bar has reached 100 before the
        // document is checked.
        new TestHost().runServices();
        assertEquals(100, bar.getProgress());
        awaitDocument(main, R.id.content_frame, 1);
    }

    @Test
    public void documentActivityDownloadsANewerVersionAgainAndShowsACurrentOneAtOnce() throws Exception {
        // A stored version 0 counts as outdated, so opening the document downloads it again.
        store(0);
        FragmentActivity activity = open();
        awaitFragment(activity, R.id.container, DownloadDocumentFragment.class);
        new TestHost().runServices();
        awaitDocument(activity, R.id.container, 1);

        // The second open finds the downloaded copy current and shows it at once, starting no
        // further service.
        awaitDocument(open(), R.id.container, 1);
        assertNull(shadowOf(TestHost.app()).peekNextStartedService());
    }

    @Test
    public void failedDownloadOrServerDownShowsLoadFailedUnlessACopyIsStored() throws Exception {
        File tmp = Files.createTempDirectory("files").toFile();
        // An index whose only entry points to a file that cannot be fetched makes the download
        // fail.
        Files.write(new File(tmp, "documentIndex.json").toPath(),
                "[{\"documentKey\":\"budget_speech\",\"url\":\"https://files.example/missing.pdf\",\"version\":1}]".getBytes());
        BudgetFileServer missing = new BudgetFileServer(tmp);
        TestHost.setFilesUrl(missing.getUrl());
        FragmentActivity activity = open();
        awaitFragment(activity, R.id.container, DownloadDocumentFragment.class);
        new TestHost().runServices();
        awaitFragment(activity, R.id.container, LoadFailedFragment.class);

        // With the server down the index fetch fails as well, and with no stored copy
        // LoadFailedFragment shows again.
        missing.stop();
        awaitFragment(open(), R.id.container, LoadFailedFragment.class);

        // A stored row plus budget.pdf in the files directory is enough to show the document while
        // the server is down.
        store(1);
        Files.copy(new File("stubs/files/budget.pdf").toPath(), new File(TestHost.app().getFilesDir(), "budget.pdf").toPath());
        awaitDocument(open(), R.id.container, 1);

        // An index that is not JSON still leaves the stored copy shown.
        Files.write(new File(tmp, "documentIndex.json").toPath(), "<html>Server error</html>".getBytes());
        BudgetFileServer broken = new BudgetFileServer(tmp);
        TestHost.setFilesUrl(broken.getUrl());
        awaitDocument(open(), R.id.container, 1);
        broken.stop();
    }

    @Test
    public void indexArrivingAfterTheUserLeftOrStopped() throws Exception {
        // The socket is bound but never accepts or answers, so index requests hang until it is
        // closed.
        ServerSocket silent = new ServerSocket(0);
        TestHost.setFilesUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
        // One activity is stopped after saving its state and one is destroyed, both while their
        // index fetch is still waiting.
        ActivityController<DocumentActivity> stopped = Robolectric.buildActivity(DocumentActivity.class, intent())
                .setup().pause().saveInstanceState(new Bundle()).stop();
        Robolectric.buildActivity(DocumentActivity.class, intent()).setup().pause().stop().destroy();
        silent.close(); // both index fetches fail only now
        CountDownLatch tasksDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch opens only after every
        // task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        tasksDone.await();
        // Delivers the results the finished tasks posted to the main thread, while one activity is
        // stopped and the other destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting the stopped activity must show the failure that arrived while it was stopped.
        awaitFragment(stopped.start().resume().get(), R.id.container, LoadFailedFragment.class);
    }

    @Test
    public void downloadBackFromTheBackStackKeepsItsOneRequest() throws Exception {
        FragmentActivity activity = open();
        awaitFragment(activity, R.id.container, DownloadDocumentFragment.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Replacing the download fragment behind a back-stack entry and popping it brings the
        // download fragment back.
        fm.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        // Only one service start was requested: the first is taken off the queue and none remains.
        assertNotNull(shadowOf(TestHost.app()).getNextStartedService());
        assertNull(shadowOf(TestHost.app()).peekNextStartedService());
    }

    @Test
    public void pdfActivityShowsTheBundledPdf() throws Exception {
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class).setup().get();
        FrameLayout container = (FrameLayout) activity.findViewById(R.id.container);
        assertEquals(2, ((PagesView) container.getChildAt(0)).getPageCount());
    }

    /**
     * Inserts a Documents row for budget_speech at the given version, pointing at budget.pdf on
     * the sample server; no PDF file is written.
     */
    private void store(int version) {
        ContentValues values = new ContentValues();
        values.put(Documents.DOCUMENT_KEY, "budget_speech");
        values.put(Documents.DOCUMENT_URL, server.getUrl() + "budget.pdf");
        values.put(Documents.DOCUMENT_VERSION, version);
        TestHost.app().getContentResolver().insert(Documents.CONTENT_URI, values);
    }

    private static Intent intent() {
        return new Intent(TestHost.app(), DocumentActivity.class).putExtra("document_key", "budget_speech");
    }

    private static FragmentActivity open() {
        return Robolectric.buildActivity(DocumentActivity.class, intent()).setup().get();
    }

    private static Fragment awaitFragment(FragmentActivity activity, int id, Class<?> type) throws Exception {
        TestHost.await(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(id)));
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Waits for DocumentFragment and then for its content to hold a view; at that point the
     * progress view must be GONE and the PagesView must have the expected page count.
     */
    private static void awaitDocument(FragmentActivity activity, int id, int pages) throws Exception {
        View view = awaitFragment(activity, id, DocumentFragment.class).getView();
        ViewGroup content = (ViewGroup) view.findViewById(R.id.content);
        TestHost.await(() -> content.getChildCount() > 0);
        assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
        assertEquals(pages, ((PagesView) content.getChildAt(0)).getPageCount());
    }
}
