/*
 * Runs each queued download. onHandleIntent looks up the request by the id in the intent, streams
 * its URL into a temporary file in filesDir and lets the request move or unpack that file. It then
 * always deletes the temporary file and removes the request from the helper. Progress broadcasts
 * carry the percent fetched so far, and a final broadcast carries completed or failed with
 * progress 100. IntentService handles intents one after another on a single worker thread, so two
 * downloads never run at once.
 */
package com.syvorix.mof.nzbudget.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Runs the requests of NZBudgetServiceHelper one at a time off the main thread, and reports each
 * one's progress and result as a local "request_result" broadcast.
 */
public class NZBudgetService extends IntentService {

    private static final String TAG = NZBudgetService.class.getSimpleName();

    static final String EXTRA_REQUEST_ID = "extra_request_id";
    static final String EXTRA_RESULT_CODE = "extra_result_code";
    static final String EXTRA_PROGRESS = "extra_progress";

    public static final int RESULT_PROGRESS = 2097;
    public static final int RESULT_FAILED = 2098;
    public static final int RESULT_COMPLETED = 2099;

    public NZBudgetService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields 0, an id that download never hands out, so such an intent finds
        // no request and is ignored.
        long requestId = intent.getLongExtra(EXTRA_REQUEST_ID, 0L);
        NZBudgetServiceHelper helper = NZBudgetServiceHelper.getInstance(this);
        DownloadRequest request = helper.getRequest(requestId);
        if (request == null) {
            return;
        }

        // The file is fetched beside the stored copies, which stay as they are if it fails.
        File download = new File(getFilesDir(), "download_" + requestId + ".part");
        // Starts as failed, so any IOException leaves that result; only reaching the end of
        // onDownloaded sets completed.
        int resultCode = RESULT_FAILED;
        try {
            fetch(requestId, request, download);
            request.onDownloaded(download);
            resultCode = RESULT_COMPLETED;
        } catch (IOException e) {
            Log.e(TAG, "Download " + requestId + " failed: " + e, e);
        } finally {
            // Runs on success and failure alike. It deletes the temporary file whether or not the
            // request used it, and onFinished drops the request so getRequestId and getIndex no
            // longer count it as running.
            download.delete();
            helper.onFinished(requestId);
        }
        sendResult(requestId, resultCode, 100);
    }

    private void fetch(long requestId, DownloadRequest request, File download) throws IOException {
        URLConnection connection = request.getUrl().openConnection();
        // getContentLength gives -1 when the server sends no length, which keeps progress at 0
        // below.
        long length = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(download);
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int lastProgress = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
                // Percent of bytes so far, worked in long so total times 100 cannot overflow an
                // int: 40960 of 163840 bytes gives 25.
                int progress = length > 0 ? (int) (total * 100 / length) : 0;
                // Broadcasts only when the whole percent changes, not once per buffer read, so
                // large files do not flood receivers.
                if (progress != lastProgress) {
                    sendResult(requestId, RESULT_PROGRESS, progress);
                    lastProgress = progress;
                }
            }
        } finally {
            // Both streams are closed even when a read or write throws, so the file is released
            // before the caller deletes it.
            out.close();
            in.close();
        }
    }

    private void sendResult(long requestId, int resultCode, int progress) {
        // Receivers registered with LocalBroadcastManager for this action get the id, result code
        // and progress in the extras named above.
        Intent intent = new Intent("request_result");
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
