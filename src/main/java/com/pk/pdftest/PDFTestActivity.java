/*
 * Opens the PDF named by the launching intent's URI and shows it in a full-screen PagesView.
 * onCreate sizes the view from the display and then calls startPDF, which calls getPDF to build
 * the PDF from a file path or a content descriptor. When the document is valid, startPDF attaches
 * a page provider configured from shared preferences and moves to the bookmark saved for
 * mFilePath.
 */
package com.pk.pdftest;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cx.hell.android.lib.pagesview.PagesView;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfviewpro.Bookmark;
import cx.hell.android.pdfviewpro.Options;
import cx.hell.android.pdfviewpro.PDFPagesProvider;
import cx.hell.android.pdfviewpro.Recent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;

public class PDFTestActivity extends Activity {
	private static final String TAG = "com.pk.pdftest";
	private PDF mPDF = null;
	private PagesView mPagesView = null;
	private String mFilePath = "/";
	/**
	 * When true, opening a file URI records its path in the recent list.
	 */
	private boolean mHistory = true;
	/**
	 * Passed unchanged to both PDF constructor calls in getPDF.
	 */
	private int mBox = 2;
	private PDFPagesProvider mPDFPagesProvider = null;
	private int mColorMode = 0;

	private PDF getPDF() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		mFilePath = uri.getPath();
		// A file URI is opened by path and may be added to history. A content URI is read through
		// a read-only descriptor from the content resolver, and any other scheme throws.
		if (uri.getScheme().equals("file")) {
			if (mHistory) {
				Recent recent = new Recent(this);
				recent.add(0, mFilePath);
				recent.commit();
			}
			return new PDF(new File(mFilePath), mBox);
		} else if (uri.getScheme().equals("content")) {
			ContentResolver cr = getContentResolver();
			FileDescriptor fd;
			try {
				fd = cr.openFileDescriptor(uri, "r").getFileDescriptor();
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
			return new PDF(fd, mBox);
		} else {
			throw new RuntimeException("don't know how to get filename from "
					+ uri);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Options.setOrientation(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		RelativeLayout rl = new RelativeLayout(this);
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int h = display.getHeight();
		@SuppressWarnings("deprecation")
		int w = display.getWidth();

		mPagesView = new PagesView(this, w, h, false);
		rl.addView(mPagesView);
		startPDF(prefs);
		// startPDF has already shown a toast for an invalid document; finish closes the activity
		// once the framework processes it.
		if (!mPDF.isValid()) {
			finish();
		}
        setContentView(rl);
	}

	private void startPDF(SharedPreferences prefs) {
		mPDF = this.getPDF();

		if (!mPDF.isValid()) {
			Log.v(TAG, "Invalid PDF");

			if (mPDF.isInvalidPassword()) {
				Toast.makeText(this, "This file needs a password",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Invalid PDF file", Toast.LENGTH_LONG)
						.show();
			}
		} else { // valid

			// Grayscale rendering follows the stored color mode, images are drawn unless
			// omitImages is set, and pages are rendered ahead unless renderAhead is false.
			mColorMode = Options.getColorMode(prefs);
			mPDFPagesProvider = new PDFPagesProvider(this, mPDF,
					Options.isGray(mColorMode),
					prefs.getBoolean("omitImages", false),
					prefs.getBoolean("renderAhead", true));

			mPagesView.setPagesProvider(mPDFPagesProvider);
			// The bookmark store is opened only for this lookup and closed right after the start
			// position is set.
			Bookmark bookmark = new Bookmark(getApplicationContext()).open();
			mPagesView.setStartBookmark(bookmark, mFilePath);
			bookmark.close();
		}
	}
}
