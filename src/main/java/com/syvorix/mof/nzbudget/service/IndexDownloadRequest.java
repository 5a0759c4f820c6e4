/*
 * Downloads index.json from the configured files address and, once it is complete, puts it in
 * filesDir in place of the earlier copy.
 */
package com.syvorix.mof.nzbudget.service;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Fetches index.json, the list of budget years and their packages, into filesDir.
 */
public class IndexDownloadRequest extends DownloadRequest {

    private static final String FILENAME_INDEX = "index.json";

    public IndexDownloadRequest(Context context) {
        super(context);
    }

    @Override
    URL getUrl() throws IOException {
        // The file name is appended straight to the configured base, so a base without a trailing
        // slash would join the two with nothing between them.
        return new URL(NZBudgetServiceHelper.getFilesUrl(mContext) + FILENAME_INDEX);
    }

    @Override
    void onDownloaded(File download) throws IOException {
        replace(download, new File(mContext.getFilesDir(), FILENAME_INDEX));
    }
}
