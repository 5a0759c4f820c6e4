/*
 * Runs the PDF viewer under Robolectric, covering the asset list, file and content URIs, the
 * Recent list, and the rejection of bad files. open builds PDFTestActivity from an ACTION_VIEW
 * intent. pages takes the PagesView from the first child of the first child of the content view
 * and reads its page count. PdfProvider serves content URIs from the assets folder. Every
 * successful open is expected to show the sample PDF's two pages.
 */
package com.pk.pdftest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvorix.mof.nzbudget.TestHost;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.pdfviewpro.Recent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PDFTestActivityTest {

    /**
     * The sample asset is read straight from the source tree, relative to the working directory of
     * the test run.
     */
    private static final File PDF = new File("src/main/assets/kaczynski2.pdf");

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void listShowsTheAssetsAndATapOpensTheFileInExternalStorage() throws Exception {
        Activity list = Robolectric.buildActivity(AndroidListFilesActivity.class).setup().get();
        ListView view = ((AndroidListFilesActivity) list).getListView();
        String[] names = list.getAssets().list("");
        // The list has one row for each asset at the root of the assets folder.
        assertEquals(names.length, view.getAdapter().getCount());
        int position = Arrays.asList(names).indexOf("kaczynski2.pdf");
        // The click only starts an intent. The file is copied afterwards but before follow builds
        // the viewer, so the viewer finds it when it is created.
        shadowOf(view).performItemClick(position);
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "kaczynski2.pdf");
        Files.copy(PDF.toPath(), file.toPath());
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals(Uri.fromFile(file), next.getData());
        assertEquals(2, pages(TestHost.follow(list, PDFTestActivity.class)));
    }

    @Test
    public void fileUriShowsThePdfAndPutsItsPathFirstInRecent() throws Exception {
        Recent recent = new Recent(TestHost.app());
        // This earlier entry is committed first. After the open, a fresh Recent read back from
        // storage is expected to list the PDF's absolute path ahead of it.
        recent.add(0, "/other.pdf");
        recent.commit();
        Activity activity = open(Uri.fromFile(PDF.getAbsoluteFile()));
        assertEquals(2, pages(activity));
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList(PDF.getAbsolutePath(), "/other.pdf"), new Recent(TestHost.app()));
    }

    @Test
    public void contentUriOpensThroughItsDescriptor() throws Exception {
        // Registers the provider under the authority pdfs, so the content URI below resolves to
        // it.
        Robolectric.buildContentProvider(PdfProvider.class).create("pdfs");
        assertEquals(2, pages(open(Uri.parse("content://pdfs/kaczynski2.pdf"))));
    }

    @Test
    public void invalidOrEncryptedFileToastsAndFinishes() throws Exception {
        assertRejected("hello", "Invalid PDF file");
        // The content starts with a PDF header but contains an Encrypt entry, which the viewer has
        // to report as needing a password rather than as invalid.
        assertRejected("%PDF-1.4\n<< /Encrypt 5 0 R >>", "This file needs a password");
    }

    private static void assertRejected(String content, String toast) throws Exception {
        // Each call gets its own temp file, so the two rejected contents never share a file.
        File file = File.createTempFile("bad", ".pdf");
        Files.write(file.toPath(), content.getBytes());
        assertTrue(open(Uri.fromFile(file)).isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Activity open(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, TestHost.app(), PDFTestActivity.class);
        return Robolectric.buildActivity(PDFTestActivity.class, intent).setup().get();
    }

    private static int pages(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // This relies on the viewer's layout placing the PagesView as the first child of the first
        // child of the content view.
        return ((PagesView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getPageCount();
    }

    /**
     * Only openFile does real work here. The query, insert, update and delete methods return null
     * or 0.
     */
    public static class PdfProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(new File("src/main/assets", uri.getLastPathSegment()),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // The override declares no checked exceptions, so a failure to open is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
