/*
 * Shows Media items as list rows with a title, ministers and portfolio text, and a thumbnail
 * loaded in the background. Thumbnails go into an LRU memory cache keyed by image URL. getView
 * checks that cache, and on a miss it starts a LoadThumbnailTask that decodes the image and caches
 * it. The task sets the image only if the row still shows the same position. Recycled rows reuse
 * the ViewHolder stored as the view's tag.
 */
package com.syvorix.mof.nzbudget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Media;
import com.syvorix.mof.nzbudget.util.FileUtils;

public class MediaListAdapter extends ArrayAdapter<Media> {

	private static final String TAG = MediaListAdapter.class.getSimpleName();
	
	private LruCache<String, Bitmap> mMemoryCache;
	
	public MediaListAdapter(Context context, int resource, Media[] objects) 
	{
		super(context, resource, objects);
		
		// The cache budget is an eighth of the heap limit, in kilobytes. With a 64 MB limit,
		// maxMemory is 65536 and cacheSize is 8192.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				
			@Override
			protected int sizeOf(String key, Bitmap value) 
			{
				// Entries are sized in kilobytes to match the budget. A 100x100 ARGB_8888 bitmap
				// has 400 row bytes, so it counts as 400*100/1024 = 39.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}
	
	public void addBitmapToMemCache(String key, Bitmap bitmap) 
	{
        // This is called from worker threads. An existing entry for the key is kept rather than
        // replaced.
        if (getBitmapFromMemCache(key) == null) 
        {
            mMemoryCache.put(key, bitmap);
        }
	}
	
	private Bitmap getBitmapFromMemCache(String key) 
	{
		return mMemoryCache.get(key);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.list_item_media, null);

			ViewHolder holder = new ViewHolder();
			holder.imgThumb = (ImageView)view.findViewById(R.id.thumb);
			holder.txtTitle = (TextView)view.findViewById(R.id.title);
			holder.txtPortfolio = (TextView)view.findViewById(R.id.portfolio);
			view.setTag(holder);
		}		
		
		Media media = getItem(position);
		if (media != null)
		{
			ViewHolder holder = (ViewHolder)view.getTag();
			// The stored position lets a pending task notice that this row has since been recycled
			// for another item.
			holder.position = position;
			holder.txtTitle.setText(media.name);
			holder.txtPortfolio.setText(media.ministers + "\n" + media.portfolio);
			loadBitmap(holder, media.imageUrl);
		}
		return view;
	}
	
	private void loadBitmap(ViewHolder holder, String imageUrl)
	{
		if (imageUrl != null)
		{
			Bitmap bitmap = getBitmapFromMemCache(imageUrl);
			if(bitmap != null)
			{
				holder.imgThumb.setImageBitmap(bitmap);				
				holder.imgThumb.setVisibility(View.VISIBLE);
			}
			else 
			{
				LoadThumbnailTask task = new LoadThumbnailTask(holder);
				task.execute(imageUrl);
			}
		}
	}
	
	private class LoadThumbnailTask extends AsyncTask<String, Void, Bitmap>
	{
		private int mPosition;
		private ViewHolder mHolder;
		
		public LoadThumbnailTask(ViewHolder holder)
		{
			this.mHolder = holder;
		}
		
        @Override
        protected void onPreExecute() 
        {
    		super.onPreExecute();
	        // The position is captured on the main thread when the task starts, before the row can
	        // be reused.
	        mPosition = mHolder.position;
        }
        
		@Override
		protected Bitmap doInBackground(String... params) 
		{
			Bitmap bitmap = FileUtils.loadBitmap(params[0]);
			if (bitmap != null)
			{
				addBitmapToMemCache(params[0], bitmap);
			}
			return bitmap;
		}
        
        @Override
        protected void onPostExecute(Bitmap result) 
        {
    		super.onPostExecute(result);
        	// If the holder's position changed during loading, the row now shows another item and
        	// the bitmap is not set, though it stays cached.
        	if (result != null && mPosition == mHolder.position)
        	{
        		mHolder.imgThumb.setImageBitmap(result);
        	}
        	else
        	{
        		Log.d(TAG, "Failed to load thumbnail.");
        	}
        }
	}
	
	static class ViewHolder 
	{
	    public int position;
	    public ImageView imgThumb;
	    public TextView txtTitle;
	    public TextView txtPortfolio;
	}
}
