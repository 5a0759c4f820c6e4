package com.syvorix.mof.nzbudget.service;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands requests to NZBudgetService and keeps the ones still running, by id.
 */
public class NZBudgetServiceHelper {

    /** The default address of the budget files; the "files_url" setting overrides it. */
    private static final String DEFAULT_FILES_URL = "https://files.example/";

    private static NZBudgetServiceHelper sInstance;

    private final Context mContext;
    private final Map<Long, DownloadRequest> mRequests = new HashMap<Long, DownloadRequest>();
    private long mLastRequestId;

    private NZBudgetServiceHelper(Context context) {
        mContext = context;
    }

    /**
     * One helper for the application.
     */
    public static synchronized NZBudgetServiceHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new NZBudgetServiceHelper(application);
        }
        return sInstance;
    }

    /**
     * The base address of index.json, the packages and documentIndex.json.
     */
    public static String getFilesUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("files_url",
                DEFAULT_FILES_URL);
    }

    /**
     * Sends the request to NZBudgetService and returns its id, which is never 0.
     */
    public synchronized long download(DownloadRequest request) {
        long requestId = ++mLastRequestId;
        mRequests.put(requestId, request);
        Intent intent = new Intent(mContext, NZBudgetService.class);
        intent.putExtra(NZBudgetService.EXTRA_REQUEST_ID, requestId);
        mContext.startService(intent);
        return requestId;
    }

    /**
     * Starts the download of index.json unless a request is still running, and returns the id of
     * the newest request.
     */
    public synchronized long getIndex() {
        if (mRequests.isEmpty()) {
            return download(new IndexDownloadRequest(mContext));
        }
        return mLastRequestId;
    }

    /**
     * The id of the running download of the package with this id, else 0.
     */
    public synchronized long getRequestId(String packageId) {
        for (Map.Entry<Long, DownloadRequest> entry : mRequests.entrySet()) {
            if (packageId.equals(entry.getValue().getKey())) {
                return entry.getKey();
            }
        }
        return 0L;
    }

    synchronized DownloadRequest getRequest(long requestId) {
        return mRequests.get(requestId);
    }

    synchronized void onFinished(long requestId) {
        mRequests.remove(requestId);
    }
}
