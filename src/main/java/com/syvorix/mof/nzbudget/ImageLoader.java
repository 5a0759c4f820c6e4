/*
 * Loads one bitmap from mUrl off the main thread through FileUtils.loadBitmap. onStartLoading
 * forces a fresh load each time the loader starts, so no earlier result is reused.
 */
package com.syvorix.mof.nzbudget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.AsyncTaskLoader;

import com.syvorix.mof.nzbudget.util.FileUtils;

public class ImageLoader extends AsyncTaskLoader<Bitmap> {

	private String mUrl;
	
	public ImageLoader(Context context, String url) {
		super(context);
		mUrl = url;
	}

	@Override
	protected void onStartLoading()
	{
		forceLoad();
	}

	@Override
	public Bitmap loadInBackground() 
	{
		return FileUtils.loadBitmap(mUrl);
	}

}
