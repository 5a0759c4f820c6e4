/*
 * Exercises the app's content provider through the application's ContentResolver. It covers
 * insert, query, update and delete on the packages and documents tables, the MIME type for each
 * URI, the rejection of unknown URIs, and opening a version-1 database. exercise runs the same
 * checks on either table given its key and version columns, and rows lists key and version pairs
 * sorted by key.
 */
package com.syvorix.mof.nzbudget;

import static org.junit.Assert.*;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syvorix.mof.nzbudget.NZBudgetContract.Documents;
import com.syvorix.mof.nzbudget.NZBudgetContract.Packages;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NZBudgetProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        resolver = TestHost.app().getContentResolver();
    }

    @Test
    public void insertQueryUpdateDeleteOnBothTables() {
        ContentValues pkg = new ContentValues();
        pkg.put(Packages.PACKAGE_KEY, "k");
        pkg.put(Packages.PACKAGE_FILENAME, "k.pkpg");
        // Packages are keyed by PACKAGE_ID and documents by DOCUMENT_KEY, and each exercise call
        // names its own key and version columns.
        exercise(Packages.CONTENT_URI, Packages.PACKAGE_ID, Packages.PACKAGE_VERSION, pkg);
        ContentValues doc = new ContentValues();
        doc.put(Documents.DOCUMENT_URL, "http://x/d.pdf");
        exercise(Documents.CONTENT_URI, Documents.DOCUMENT_KEY, Documents.DOCUMENT_VERSION, doc);
    }

    @Test
    public void typesAndUnknownUris() {
        assertEquals(Packages.CONTENT_TYPE, resolver.getType(Packages.CONTENT_URI));
        assertEquals(Packages.CONTENT_ITEM_TYPE, resolver.getType(Packages.buildPackagesUri("2014__x")));
        assertEquals(Documents.CONTENT_TYPE, resolver.getType(Documents.CONTENT_URI));
        assertEquals(Documents.CONTENT_ITEM_TYPE, resolver.getType(Documents.buildDocumentsUri("budget")));
        // No table matches the path pages, so every operation on it throws.
        Uri unknown = Uri.withAppendedPath(NZBudgetContract.BASE_CONTENT_URI, "pages");
        ContentValues values = new ContentValues();
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, values));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(unknown, values, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(unknown, null, null));
        // Rows are inserted through the collection only.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(Packages.buildPackagesUri("2014__x"), values));
    }

    @Test
    public void upgradedDatabaseOpensWithBothTablesEmpty() {
        // Builds the schema directly, adds a row and marks the database as version 1. Opening it
        // through the provider then upgrades it, and both tables are expected to come up empty.
        SQLiteDatabase old = TestHost.app().openOrCreateDatabase("nzbudget.db", 0, null);
        new NZBudgetDatabase(TestHost.app()).onCreate(old);
        old.execSQL("INSERT INTO packages (package_id, package_key, package_filename) VALUES ('2014__x', 'x', 'x.pkpg')");
        old.setVersion(1);
        old.close();
        assertEquals("[]", rows(Packages.CONTENT_URI, Packages.PACKAGE_ID, Packages.PACKAGE_VERSION));
        assertEquals("[]", rows(Documents.CONTENT_URI, Documents.DOCUMENT_KEY, Documents.DOCUMENT_VERSION));
    }

    /** Keys "a'1", "b" and "c" on one table; a caller's selection never widens a by-key call. */
    private void exercise(Uri table, String key, String version, ContentValues base) {
        // The quote in a'1 checks that the key is passed as a value and never spliced into SQL. c
        // is inserted twice, yet the update count of 2 below shows only one c row.
        for (String id : new String[] {"a'1", "b", "c", "c"}) {
            ContentValues row = new ContentValues(base);
            row.put(key, id);
            row.put(version, 1);
            assertEquals(table.buildUpon().appendPath(id).build(), resolver.insert(table, row));
        }
        Uri a = table.buildUpon().appendPath("a'1").build();
        // If this selection were joined unbracketed to a by-key condition, its OR 1=1 would match
        // every row.
        String wide = version + "=? OR 1=1";
        String[] nine = {"9"};
        ContentValues v = new ContentValues();
        v.put(version, 5);
        // The by-key update changes only a'1, despite the wide selection.
        assertEquals(1, resolver.update(a, v, wide, nine));
        v.put(version, 3);
        // On the collection URI the caller's selection applies, so only b and c change.
        assertEquals(2, resolver.update(table, v, key + "<>?", new String[] {"a'1"}));
        assertEquals("[a'1 5, b 3, c 3]", rows(table, key, version));
        assertEquals("[b 3]", rows(table.buildUpon().appendPath("b").build(), key, version));
        // The by-key delete likewise removes one row, and the collection delete then removes b by
        // its selection.
        assertEquals(1, resolver.delete(a, wide, nine));
        assertEquals(1, resolver.delete(table, key + "=?", new String[] {"b"}));
        assertEquals("[c 3]", rows(table, key, version));
    }

    private String rows(Uri uri, String key, String version) {
        List<String> rows = new ArrayList<>();
        // Rows are sorted by key, so the string comparisons do not depend on insertion order.
        try (Cursor c = resolver.query(uri, new String[] {key, version}, null, null, key)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getInt(1));
            }
        }
        return rows.toString();
    }
}
