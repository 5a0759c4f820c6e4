/*
 * Downloads one package zip, empties and recreates its folder in filesDir, and unzips the download
 * into it. Then it inserts the package's id, key, file name, version and year into the packages
 * table. getKey returns PKPackage.getId, which is how NZBudgetServiceHelper.getRequestId finds a
 * running package download.
 */
package com.syvorix.mof.nzbudget.service;

import android.content.ContentValues;
import android.content.Context;

import com.syvorix.mof.nzbudget.NZBudgetContract.Packages;
import com.syvorix.mof.nzbudget.model.PKPackage;
import com.syvorix.mof.nzbudget.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Fetches a package, unpacks it into filesDir/<fileName less ".pkpg"> in place of the earlier
 * copy, and stores its row.
 */
public class PackageDownloadRequest extends DownloadRequest {

    private final PKPackage mPackage;

    public PackageDownloadRequest(Context context, PKPackage pkpg) {
        super(context);
        mPackage = pkpg;
    }

    @Override
    String getKey() {
        return mPackage.getId();
    }

    @Override
    URL getUrl() throws IOException {
        return new URL(NZBudgetServiceHelper.getFilesUrl(mContext) + mPackage.fileName);
    }

    @Override
    void onDownloaded(File download) throws IOException {
        // split takes a regular expression, in which the dot matches any character; for
        // 2014_essential.pkpg the folder is 2014_essential.
        File folder = new File(mContext.getFilesDir(), mPackage.fileName.split(".pkpg")[0]);
        if (folder.exists()) {
            FileUtils.deleteFileOrFolder(folder);
        }
        // The folder is rebuilt before unzipping, so files left out of a newer package do not
        // linger. The row is inserted only if unzip does not throw.
        folder.mkdirs();
        FileUtils.unzip(download, folder);

        ContentValues values = new ContentValues();
        values.put(Packages.PACKAGE_ID, mPackage.getId());
        values.put(Packages.PACKAGE_KEY, mPackage.key);
        values.put(Packages.PACKAGE_FILENAME, mPackage.fileName);
        values.put(Packages.PACKAGE_VERSION, mPackage.version);
        values.put(Packages.PACKAGE_YEAR, mPackage.year);
        mContext.getContentResolver().insert(Packages.CONTENT_URI, values);
    }
}
