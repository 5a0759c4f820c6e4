package com.syvorix.mof.nzbudget.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Document;
import com.syvorix.mof.nzbudget.service.DocumentDownloadRequest;
import com.syvorix.mof.nzbudget.service.NZBudgetService;
import com.syvorix.mof.nzbudget.service.NZBudgetServiceHelper;

/**
 * This fragment manages the downloading of a {@link Document}. Once the
 * download has completed, this fragment will transition to a
 * {@link DocumentFragment}. If the download fails, a
 * {@link LoadFailedFragment} will be loaded.
 */
public class DownloadDocumentFragment extends Fragment {

    /**
     * The Document is stored as a Parcelable, so it must implement Parcelable.
     */
    private static final String EXTRA_DOCUMENT = "extra_document";

    /**
     * Always returns a fragment, never null.
     */
    public static DownloadDocumentFragment newInstance(final Document document) {
        DownloadDocumentFragment f = new DownloadDocumentFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DOCUMENT, document);
        f.setArguments(args);
        return f;
    }

    /** The document to download. */
    private Document mDocument;

    /** The progress bar element. */
    private ProgressBar mProgressBar;

    /** Receiver managing broadcast responses from the service. */
    private BroadcastReceiver mReceiver;

    /** Unique identifier for the request being processed. */
    private long mRequestId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A view recreated from the back stack keeps the first receiver and request; the receiver
        // updates the new progress bar.
        if (mReceiver != null) {
            return;
        }

        // Create the local broadcast receiver for the request results.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All results share the "request_result" action, so only broadcasts carrying this
                // fragment's request id are handled. A missing id reads as 0.
                long requestId = intent.getLongExtra(
                        "extra_request_id", 0L);
                if (requestId == mRequestId) {
                    int resultCode = intent.getIntExtra(
                            "extra_result_code", 0);
                    // Result codes other than these three are ignored.
                    switch (resultCode) {
                    case NZBudgetService.RESULT_COMPLETED:
                        onDownloadFinished();
                        break;
                    case NZBudgetService.RESULT_FAILED:
                        onDownloadFailed();
                        break;
                    case NZBudgetService.RESULT_PROGRESS:
                        int progress = intent.getIntExtra(
                                "extra_progress", 0);
                        // A missing progress extra sets the bar to 0.
                        mProgressBar.setProgress(progress);
                        break;
                    }
                }
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        IntentFilter filter = new IntentFilter("request_result");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mReceiver, filter);

        // Send the request off to the NZBudgetService.
        DocumentDownloadRequest request = new DocumentDownloadRequest(
                getActivity(), mDocument);
        // The receiver is registered before the request is sent, so no result is missed. Local
        // broadcasts are dispatched on the main thread, so mRequestId is assigned before any
        // onReceive runs.
        mRequestId = NZBudgetServiceHelper.getInstance(getActivity()).download(
                request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDocument = getArguments().getParcelable(EXTRA_DOCUMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_progress, container, false);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if the fragment is destroyed before onActivityCreated registered the receiver.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(mReceiver);
        }
    }

    /**
     * Called when the download attempt of the document fails. Stops the
     * {@link DownloadDocumentFragment} and loads a {@link LoadFailedFragment}.
     */
    private void onDownloadFailed() {
        ((IFragmentLoader) getActivity()).loadFragment(LoadFailedFragment
                .newInstance());
    }

    /**
     * Called when the download of a document has finished. Stops the
     * {@link DownloadDocumentFragment} and loads a {@link DocumentFragment}
     * with the newly downloaded file.
     */
    private void onDownloadFinished() {
        // The new DocumentFragment starts again with the index fetch and local lookup for this
        // key.
        DocumentFragment f = DocumentFragment
                .newInstance(mDocument.documentKey);
        ((IFragmentLoader) getActivity()).loadFragment(f);
    }
}
