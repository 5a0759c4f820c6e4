/*
 * Exposes the packages and documents tables through a content provider backed by NZBudgetDatabase.
 * Every operation matches the URI against four patterns. A collection URI acts on the whole table
 * with the caller's selection. An item URI adds an equality test on package_id or document_key,
 * taken from the second path segment. Writes notify observers of the given URI, and query cursors
 * watch that same URI. URIs outside these patterns throw UnsupportedOperationException.
 */
package com.syvorix.mof.nzbudget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvorix.mof.nzbudget.NZBudgetContract.Documents;
import com.syvorix.mof.nzbudget.NZBudgetContract.Packages;
import com.syvorix.mof.nzbudget.NZBudgetDatabase.Tables;

public class NZBudgetProvider extends ContentProvider {

	private static String TAG = NZBudgetProvider.class.getSimpleName();

	/**
	 * This helper is created in onCreate, and every operation gets its database from it.
	 */
	private NZBudgetDatabase mOpenHelper;

	private static final int PACKAGES = 200;
	private static final int PACKAGES_ID = 201;

	private static final int DOCUMENTS = 100;
	private static final int DOCUMENTS_KEY = 101;

	/**
	 * The matcher is built once when the class loads. match returns NO_MATCH (-1) for any other
	 * URI, which falls through to the default branches.
	 */
	private static final UriMatcher sUriMatcher = buildUriMatcher();

	private static UriMatcher buildUriMatcher() 
	{
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = NZBudgetContract.CONTENT_AUTHORITY;

		matcher.addURI(authority, "packages", PACKAGES);
		// The * wildcard matches any single path segment, so packages/abc matches but
		// packages/abc/def does not.
		matcher.addURI(authority, "packages/*", PACKAGES_ID);
		matcher.addURI(authority, "documents", DOCUMENTS);
		matcher.addURI(authority, "documents/*", DOCUMENTS_KEY);

		return matcher;
	}
	
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) 
    {
        Log.v(TAG, "delete(uri=" + uri + ")");
        final int count;
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) 
        {
            case PACKAGES:
            {
                count = db.delete(Tables.PACKAGES, selection, selectionArgs);
                break;
            }
            case PACKAGES_ID:
            {
                // For .../packages/abc the segments are packages and abc, so index 1 is the ID.
                String packageId = uri.getPathSegments().get(1);
                // sqlEscapeString quotes the ID and doubles its single quotes, so O'Neil becomes
                // 'O''Neil'. A caller's selection is ANDed inside parentheses, so an OR in it
                // cannot widen the ID test: package_id='abc' AND (package_year=2013).
                count = db.delete(Tables.PACKAGES, Packages.PACKAGE_ID + "=" + DatabaseUtils.sqlEscapeString(packageId)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            }
            case DOCUMENTS:
            {
                count = db.delete(Tables.DOCUMENTS, selection, selectionArgs);
                break;
            }
            case DOCUMENTS_KEY:
            {
                String key = uri.getPathSegments().get(1);
                count = db.delete(Tables.DOCUMENTS, Documents.DOCUMENT_KEY + "=" + DatabaseUtils.sqlEscapeString(key)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            }
            default: 
            {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) 
    {
        // Package and document URIs are mapped; any other URI throws.
        final int match = sUriMatcher.match(uri);
        switch (match) 
        {
	        case PACKAGES:
	            return Packages.CONTENT_TYPE;
	        case PACKAGES_ID:
	            return Packages.CONTENT_ITEM_TYPE;
	        case DOCUMENTS:
	            return Documents.CONTENT_TYPE;
	        case DOCUMENTS_KEY:
	            return Documents.CONTENT_ITEM_TYPE;
            default: 
            {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) 
    {
        Log.v(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) 
        {
            case PACKAGES: 
            {
                // insertOrThrow throws SQLException if the row cannot be inserted. A duplicate
                // package_id replaces the existing row through the table's conflict rule.
                db.insertOrThrow(Tables.PACKAGES, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI is built from the inserted values, so it names the item by
                // package_id rather than by the new _ID.
                return Packages.buildPackagesUri(values.getAsString(Packages.PACKAGE_ID));
            }

            case DOCUMENTS: 
            {
                db.insertOrThrow(Tables.DOCUMENTS, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Documents.buildDocumentsUri(values.getAsString(Documents.DOCUMENT_KEY));
            }

            default: 
            {
                // Item URIs such as packages/abc are not accepted for insert and also end up here.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() 
    {
        mOpenHelper = new NZBudgetDatabase(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
    {
        final SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) 
        {
	        case PACKAGES: 
		    {
		        query.setTables(Tables.PACKAGES);
		        break;
		    }
	        case PACKAGES_ID: 
		    {
		        query.setTables(Tables.PACKAGES);
		        String packageId = uri.getPathSegments().get(1);
		        query.appendWhere(Packages.PACKAGE_ID + "=");
		        // The escaped ID goes into the builder's own WHERE clause, which query combines
		        // with the caller's selection using AND.
		        query.appendWhereEscapeString(packageId);
		        break;
		    }
            case DOCUMENTS: {
                query.setTables(Tables.DOCUMENTS);
                break;
            }
            case DOCUMENTS_KEY: {
                query.setTables(Tables.DOCUMENTS);
                String key = uri.getPathSegments().get(1);
                query.appendWhere(Documents.DOCUMENT_KEY + "=");
                query.appendWhereEscapeString(key);
                break;
            }
            default: 
            {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // No GROUP BY or HAVING is applied, and a null sortOrder leaves out ORDER BY.
        Cursor cursor = query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches this URI, so a notifyChange on it from insert, update or delete tells
        // the cursor's observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selectionClause, String[] selectionArgs) 
    {
        Log.v(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int count;
        switch (match) 
        {
	        case PACKAGES: 
		    {
		        count = db.update(Tables.PACKAGES, values, selectionClause, selectionArgs);
		        break;
		    }
	        case PACKAGES_ID: 
		    {
		        String packageId = uri.getPathSegments().get(1);
		        // This is the same ID filter as in delete. selectionArgs bind only to placeholders
		        // in selectionClause, because the ID is inlined.
		        count = db.update(Tables.PACKAGES, values, Packages.PACKAGE_ID + "=" + DatabaseUtils.sqlEscapeString(packageId)
		                + (!TextUtils.isEmpty(selectionClause) ? " AND (" + selectionClause + ')' : ""), selectionArgs);
		        break;
		    }
            case DOCUMENTS: {
                count = db.update(Tables.DOCUMENTS, values, selectionClause, selectionArgs);
                break;
            }
            case DOCUMENTS_KEY: {
                String key = uri.getPathSegments().get(1);
                count = db.update(Tables.DOCUMENTS, values, Documents.DOCUMENT_KEY + "=" + DatabaseUtils.sqlEscapeString(key)
                        + (!TextUtils.isEmpty(selectionClause) ? " AND (" + selectionClause + ')' : ""), selectionArgs);
                break;
            }
            default: 
            {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
