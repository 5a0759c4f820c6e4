/*
 * Defines the URIs, MIME types and column names for the packages and documents tables, shared by
 * NZBudgetProvider and NZBudgetDatabase. Each table has a collection URI under the provider
 * authority. An item URI is formed by appending a package ID or a document key to it.
 */
package com.syvorix.mof.nzbudget;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class NZBudgetContract {

    public static final String CONTENT_AUTHORITY = "com.syvorix.mof.nzbudget.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	private static final String PATH_PACKAGES = "packages";
	private static final String PATH_DOCUMENTS = "documents";

	/**
	 * This interface is package-private, but its constants are reachable through Packages, which
	 * also adds _ID from BaseColumns.
	 */
	interface PackageColumns 
	{
		String PACKAGE_ID = "package_id";
		String PACKAGE_KEY = "package_key";
		String PACKAGE_FILENAME = "package_filename";
		String PACKAGE_VERSION = "package_version";
		String PACKAGE_YEAR = "package_year";
	}

    public static class Packages implements PackageColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PACKAGES).build();

        /**
         * The table type is vnd.android.cursor.dir/vnd.nzbudget.packages, and the single-row type
         * uses the vnd.android.cursor.item base.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.nzbudget.packages";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.nzbudget.packages";

        /**
         * For example, buildPackagesUri("2013") gives .../packages/2013, and the provider reads
         * the ID back as path segment 1.
         */
        public static Uri buildPackagesUri(String packageId) 
        {
            return CONTENT_URI.buildUpon().appendPath(packageId).build();
        }
    }

	interface DocumentColumns 
	{
		String DOCUMENT_KEY = "document_key";
		String DOCUMENT_URL = "document_url";
		String DOCUMENT_VERSION = "document_version";
	}
	
    public static class Documents implements DocumentColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOCUMENTS).build();

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.nzbudget.documents";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.nzbudget.documents";

        public static Uri buildDocumentsUri(String documentKey) 
        {
            return CONTENT_URI.buildUpon().appendPath(documentKey).build();
        }
    }
    
}
