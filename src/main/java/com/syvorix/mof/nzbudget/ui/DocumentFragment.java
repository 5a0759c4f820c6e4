package com.syvorix.mof.nzbudget.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.budget.activities.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syvorix.mof.nzbudget.NZBudgetContract;
import com.syvorix.mof.nzbudget.model.Document;
import com.syvorix.mof.nzbudget.service.NZBudgetServiceHelper;
import com.syvorix.mof.nzbudget.util.FileUtils;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfviewpro.Options;
import cx.hell.android.pdfviewpro.PDFPagesProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fragment that displays a document.
 */
public class DocumentFragment extends Fragment {

    /**
     * Argument key for the document key; newInstance writes it and onCreate reads it back.
     */
    private static final String EXTRA_DOCUMENT_KEY = "document_key";

    private static final String TAG = DocumentFragment.class.getSimpleName();

    /**
     * Creates a new instance of this object.
     * 
     * @param documentKey
     *            The unique id for a {@link Document}.
     * 
     * @return Fragment with proper initialization.
     */
    public static DocumentFragment newInstance(String documentKey) {
        // The key travels in the arguments Bundle rather than a field, so it survives when the
        // framework recreates the fragment.
        DocumentFragment f = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DOCUMENT_KEY, documentKey);
        f.setArguments(args);
        return f;
    }

    /** The container the document view is added to. */
    private FrameLayout mContentView;

    /** The unique document id. */
    private String mDocumentKey;

    /** The progress view. */
    private View mProgressView;

    /**
     * Does nothing once the fragment is detached, e.g. when the index task finishes after the user
     * has left. The hosting activity must implement IFragmentLoader, or the cast throws
     * ClassCastException.
     */
    private void downloadDocument(Document document) {
        if (getActivity() != null) {
            DownloadDocumentFragment f = DownloadDocumentFragment
                    .newInstance(document);
            if (f != null) {
                ((IFragmentLoader) getActivity()).loadFragment(f);
            } else {
                ((IFragmentLoader) getActivity()).loadFragment(LoadFailedFragment
                        .newInstance());
            }
        }
    }

    /**
     * Gets the document stored in the local ContentProvider that matches the
     * given {@code key} in its documentKey column.
     * 
     * @param key
     *            The document's unique identifier.
     * @return Will return the document, or null if no matches were found.
     */
    private Document getDocumentByKey(String key) {
        // Stays null when detached, when the query gives no cursor, or when no row matches the
        // key.
        Document document = null;
        if (getActivity() != null) {
            ContentResolver cr = getActivity().getContentResolver();
            Uri uri = NZBudgetContract.Documents.buildDocumentsUri(key);
            // Only the url and version columns are read. The key comes from the argument, not the
            // row.
            Cursor c = cr.query(uri,
                    new String[] { "document_url",
                            "document_version" }, null, null, null);
            if (c != null) {
                // Only the first matching row is used.
                if (c.moveToFirst()) {
                    document = new Document();
                    document.documentKey = key;

                    int index = c.getColumnIndex("document_url");
                    document.url = c.getString(index);

                    index = c.getColumnIndex("document_version");
                    document.version = c.getInt(index);
                }
                // The cursor is closed whether or not a row matched.
                c.close();
            }
        }
        return document;
    }

    /**
     * Loads the speciified {@link Document} instance into the fragment.
     * 
     * @param document
     *            The document to be loaded.
     */
    private void loadDocument(Document document) {
        // The local file is filesDir plus the last segment of the URL path. For example, a URL
        // ending in /docs/budget.pdf maps to filesDir/budget.pdf. Two documents whose URLs end in
        // the same file name share one local file.
        try {
            URL url = new URL(document.url);
            File dir = getActivity().getFilesDir();
            File file = new File(dir, new File(url.getPath()).getName());

            // When the file is missing, nothing is added and the progress view stays visible.
            if (file.exists()) {
                // Load the document using a third party library.
                PDF pdf = new PDF(file, 0);
                PDFPagesProvider pdfPagesProvider = new PDFPagesProvider(
                        getActivity(), pdf, Options.isGray(0), false, true);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                PagesView pagesView = new PagesView(getActivity(),
                        metrics.widthPixels, metrics.heightPixels, false);
                pagesView.setPagesProvider(pdfPagesProvider);
                pagesView.doAction(6);
                pagesView.doAction(7);

                // Add the document to the content view and hide the progress.
                mContentView.addView(pagesView);
                // Progress is hidden only after the pages view has been added.
                mProgressView.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "Document file not found.");
            }
        } catch (MalformedURLException e) {
            // A malformed URL also leaves the progress view showing.
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The index is fetched off the main thread, and processDocumentIndex runs on the main
        // thread in onPostExecute. getActivity() is non-null here, but it may be null by the time
        // the task finishes.
        new LoadDocumentIndexTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDocumentKey = getArguments().getString(EXTRA_DOCUMENT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document, container, false);
        mProgressView = v.findViewById(R.id.progress);
        mContentView = (FrameLayout) v.findViewById(R.id.content);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the PagesView added by loadDocument.
        mContentView.removeAllViews();
    }

    /**
     * Parses the given raw JSON string. This string is expected to contain an
     * array of {@link Document} items. With the {@link Document} items in hand,
     * checks to see if they can be loaded offline, or needs to be downloaded.
     * Depending on the case, the {@link DownloadDocumentFragment} will be
     * loaded if download required, or this document will load normally.
     * 
     * @param indexJson
     *            The raw JSON string containing the document index.
     */
    public void processDocumentIndex(String indexJson) {
        // Parse the JSON
        Gson gson = new Gson();
        // A null index, such as after a failed fetch, is treated like an empty one. The logic
        // below then falls back to the local copy.
        Document[] documents = null;
        if (indexJson != null) {
            // The JSON must be a top-level array of Document objects; anything else, such as an
            // error page, counts as no index.
            try {
                documents = gson.fromJson(indexJson, Document[].class);
            } catch (JsonParseException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        }

        // Retrieve the matching document from the server
        Document newDocument = null;
        if (documents != null) {
            for (Document document : documents) {
                // Every entry needs a non-null documentKey. The first match wins, and later
                // duplicates are ignored.
                if (document.documentKey.equals(mDocumentKey)) {
                    newDocument = document;
                    break;
                }
            }
        }

        // Retrieve the matching document from the local ContentProvider.
        Document currentDocument = getDocumentByKey(mDocumentKey);

        // Index and local copy: download if the index version is newer, else load local. Index
        // only: download. Local only: load offline. Neither: show LoadFailedFragment.
        if (newDocument != null) {
            // The index lists this document; check for a local copy.
            if (currentDocument != null) {
                // Compare the current and new versions. download may be needed.
                if (newDocument.version > currentDocument.version) {
                    // Download required.
                    Log.d(TAG, newDocument.documentKey + " needs to be updated!");
                    downloadDocument(newDocument);
                } else {
                    // Load the document.
                    Log.d(TAG, newDocument.documentKey + " is up to date.");
                    loadDocument(currentDocument);
                }
            } else {
                // Download the document for the first time.
                Log.d(TAG, newDocument.documentKey
                        + " will be downloaded for the first time.");
                downloadDocument(newDocument);
            }
        } else if (currentDocument != null) {
            // Fall back to the current version (service might be down)
            Log.d(TAG, currentDocument.documentKey
                    + " will be loaded offline.");
            loadDocument(currentDocument);
        } else {
            // Unable to retrieve the document (offline, service down)
            Log.d(TAG,
                    "Unable to download document index. No previous version found either.");
            ((IFragmentLoader) getActivity()).loadFragment(LoadFailedFragment
                    .newInstance());
        }
    }

    /**
     * Task to load documentIndex.json.
     */
    private class LoadDocumentIndexTask extends AsyncTask<Void, Void, String> {

        /** The name of the document index file. */
        private static final String FILENAME_DOCUMENT_INDEX = "documentIndex.json";

        /** Read on the main thread, from the same setting as the other budget files. */
        private final String mIndexUrl = NZBudgetServiceHelper.getFilesUrl(getActivity())
                + FILENAME_DOCUMENT_INDEX;

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the URL cannot be parsed, which processDocumentIndex treats as no
            // index.
            String result = null;

            // Download the document index.
            try {
                URL url = new URL(mIndexUrl);
                result = FileUtils.loadAsString(url);
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once doInBackground returns, unless the user has left.
            if (getActivity() != null) {
                processDocumentIndex(result);
            }
        }
    }
}
