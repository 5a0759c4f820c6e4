/*
 * Fetches a video feed from the URL in its arguments on a background task, parses it with
 * VideoJsonParser and fills the list once the task ends. Each row starts its own background task
 * for its thumbnail. The row's image view is tagged with that thumbnail URL, so a late result for
 * a recycled row is dropped. Tapping a row sends an ACTION_VIEW intent for the video's URL.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Video;
import com.syvorix.mof.nzbudget.util.FileUtils;
import com.syvorix.mof.nzbudget.util.VideoJsonParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of a feed with their titles and thumbnails; a tap opens the video.
 */
public class YoutubeFeedFragment extends ListFragment {

    private static final String TAG = YoutubeFeedFragment.class.getSimpleName();

    private static final String EXTRA_URL = "url";

    public static YoutubeFeedFragment newInstance(String url) {
        YoutubeFeedFragment f = new YoutubeFeedFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the activity is created, so a rotation fetches the feed again.
        new LoadFeedTask().execute(getArguments().getString(EXTRA_URL));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Video video = (Video) getListAdapter().getItem(position);
        // The URL is used just as the feed gave it; whichever app handles it opens the video.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.url)));
    }

    private class LoadFeedTask extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... params) {
            try {
                // A null result from loadAsString skips parsing, and the task returns null; a
                // malformed URL is logged and also gives null.
                String json = FileUtils.loadAsString(new URL(params[0]));
                if (json != null) {
                    return new VideoJsonParser().parse(json);
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            // The task can finish after the fragment has left its activity; getActivity is then
            // null and the result is dropped, since the adapter needs a context.
            if (getActivity() != null) {
                // A failed load shows an empty list rather than leaving the list without an
                // adapter.
                setListAdapter(new VideoAdapter(videos != null ? videos : new ArrayList<Video>()));
            }
        }
    }

    private class VideoAdapter extends ArrayAdapter<Video> {

        VideoAdapter(List<Video> videos) {
            super(getActivity(), R.layout.list_item_video, videos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled: a convertView passed in by the list is reused, and only otherwise
            // is a new row inflated.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_video, parent, false);
            }
            Video video = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(video.title);
            ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
            // The tag records which thumbnail this row wants now. Clearing the image keeps a
            // recycled row from showing the previous video's picture while the new one loads.
            thumb.setTag(video.thumb);
            thumb.setImageBitmap(null);
            // A new task starts on every getView call, including when a row scrolls back into
            // view, since thumbnails are not kept.
            new LoadThumbnailTask(thumb).execute(video.thumb);
            return view;
        }
    }

    /**
     * Static, so it holds the image view and not the fragment.
     */
    private static class LoadThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        private final ImageView mThumb;
        private String mUrl;

        LoadThumbnailTask(ImageView thumb) {
            mThumb = thumb;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Saved for onPostExecute, which compares it with the view's current tag.
            mUrl = params[0];
            return FileUtils.loadBitmap(mUrl);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A recycled row that shows another video by now keeps its own thumbnail.
            if (bitmap != null && mUrl.equals(mThumb.getTag())) {
                mThumb.setImageBitmap(bitmap);
            }
        }
    }
}
