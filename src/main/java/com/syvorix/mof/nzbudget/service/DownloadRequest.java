package com.syvorix.mof.nzbudget.service;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * A file that NZBudgetService fetches, and what is done with it once it is complete.
 */
public abstract class DownloadRequest {

    protected final Context mContext;

    protected DownloadRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The key that NZBudgetServiceHelper.getRequestId finds this download by, or null.
     */
    String getKey() {
        return null;
    }

    abstract URL getUrl() throws IOException;

    /**
     * Runs off the main thread with the complete download, which the service deletes afterwards.
     */
    abstract void onDownloaded(File download) throws IOException;

    /**
     * Replaces target with the download, which lies in the same folder.
     */
    static void replace(File download, File target) throws IOException {
        target.delete();
        if (!download.renameTo(target)) {
            throw new IOException("Could not save " + target);
        }
    }
}
