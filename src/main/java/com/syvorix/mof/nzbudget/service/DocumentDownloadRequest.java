/*
 * Downloads one document for NZBudgetService and, once the file is complete, moves it into
 * filesDir under the last path segment of its URL. Then it inserts the document's key, URL and
 * version into the documents table.
 */
package com.syvorix.mof.nzbudget.service;

import android.content.ContentValues;
import android.content.Context;

import com.syvorix.mof.nzbudget.NZBudgetContract.Documents;
import com.syvorix.mof.nzbudget.model.Document;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Fetches a document into filesDir under the last segment of its URL path, where DocumentFragment
 * looks for it, and stores its row.
 */
public class DocumentDownloadRequest extends DownloadRequest {

    private final Document mDocument;

    public DocumentDownloadRequest(Context context, Document document) {
        super(context);
        mDocument = document;
    }

    @Override
    URL getUrl() throws IOException {
        return new URL(mDocument.url);
    }

    @Override
    void onDownloaded(File download) throws IOException {
        // For a URL ending in /docs/summary.pdf the file becomes filesDir/summary.pdf. The row is
        // inserted only after replace succeeds, since a failed rename throws first.
        replace(download, new File(mContext.getFilesDir(), new File(getUrl().getPath()).getName()));

        ContentValues values = new ContentValues();
        values.put(Documents.DOCUMENT_KEY, mDocument.documentKey);
        values.put(Documents.DOCUMENT_URL, mDocument.url);
        values.put(Documents.DOCUMENT_VERSION, mDocument.version);
        mContext.getContentResolver().insert(Documents.CONTENT_URI, values);
    }
}
