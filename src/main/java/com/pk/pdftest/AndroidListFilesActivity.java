/*
 * Lists the names of the top-level entries in the app's assets as a plain text list. When a row is
 * tapped, it builds a file with that name under external storage and opens it in PDFTestActivity
 * through an explicit view intent with the PDF MIME type.
 */
package com.pk.pdftest;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidListFilesActivity extends ListActivity {
	private List<String> fileList = new ArrayList<String>();

	/**
	 * Appends to fileList, so the row position passed to onListItemClick indexes the same name
	 * here.
	 */
	private void listString(String[] flist) {
		for (String fname : flist) {
			fileList.add(fname);
		}
		ArrayAdapter<String> directoryList = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, fileList);
		this.setListAdapter(directoryList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] flist = null;
		try {
			flist = this.getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		listString(flist);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped name is resolved against the external storage root, not the assets. The check
		// below only logs whether that file exists, and the viewer is started either way.
		File clickedFile = new File(Environment.getExternalStorageDirectory(),
				fileList.get(position));
		if (clickedFile.isFile()) {
			Log.d("AndroidListFIlesActivity", "File founded.");
		} else {
			Log.d("AndroidListFIlesActivity", "File not founded.");
		}
		pdfView(clickedFile);
	}

	public void pdfView(File f) {
		Intent intent = new Intent();
		intent.setDataAndType(Uri.fromFile(f), "application/pdf");
		intent.setClass(this, PDFTestActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
}
