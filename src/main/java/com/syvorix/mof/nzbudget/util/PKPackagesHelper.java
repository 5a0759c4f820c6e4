/*
 * Resolves a data package's file name, without its extension, from the content provider by year
 * and key.
 */
package com.syvorix.mof.nzbudget.util;

import android.content.Context;
import android.database.Cursor;

import com.syvorix.mof.nzbudget.NZBudgetContract;

public class PKPackagesHelper {

    public static final String CHART_DATA_PACKAGE_KEY = "chartData";

    public static String getPackagePath(Context context, int year, String key) {
        String path = null;
        // The package id joins year and key with two underscores, so year Y and the chartData key
        // give "Y__chartData".
        Cursor c = context.getContentResolver().query(NZBudgetContract.Packages.buildPackagesUri(year + "__" + key),
                        new String[] { "package_filename" }, null,
                    null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int col = c.getColumnIndex("package_filename");
                // Keeps the text before ".pkpg", so "report.pkpg" becomes "report". path stays
                // null when there is no cursor or no row.
                path = c.getString(col).split(".pkpg")[0];
            }
            c.close();
        }

        return path;
    }

}
