/*
 * Shows one image, taking it from the parent GalleryFragment's cache when it is there and
 * otherwise starting an ImageLoader through the LoaderManager. onCreate reads the URL,
 * onCreateView finds the image and progress views, and onActivityCreated, which runs after both,
 * chooses between cache and loader. A loaded bitmap is stored in the cache under its URL before it
 * is shown, so a later fragment for the same page shows it at once.
 */
package com.syvorix.mof.nzbudget.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.ImageLoader;

/**
 * Shows the image at a URL, loaded by ImageLoader, or at once from the gallery's cache.
 */
public class ImageFragment extends Fragment implements LoaderManager.LoaderCallbacks<Bitmap> {

    private static final String EXTRA_URL = "url";

    private ImageView mImageView;
    private View mProgressView;
    private String mUrl;

    public static ImageFragment newInstance(String url) {
        ImageFragment f = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        f.setArguments(args);
        return f;
    }

    private LruCache<String, Bitmap> getCache() {
        Fragment parent = getParentFragment();
        // Returns null outside a GalleryFragment; every image then goes through the loader and
        // nothing is cached.
        return parent instanceof GalleryFragment ? ((GalleryFragment) parent).mCache : null;
    }

    private void showBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LruCache<String, Bitmap> cache = getCache();
        Bitmap bitmap = cache != null ? cache.get(mUrl) : null;
        if (bitmap != null) {
            showBitmap(bitmap);
        } else {
            // Id 0 is this fragment's only loader; initLoader reuses a loader that survived a
            // rotation instead of starting a new load.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(EXTRA_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mProgressView = v.findViewById(R.id.progress);
        return v;
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        return new ImageLoader(getActivity(), mUrl);
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
        // A null bitmap leaves the progress view showing, as nothing replaces it.
        if (bitmap != null) {
            LruCache<String, Bitmap> cache = getCache();
            if (cache != null) {
                cache.put(mUrl, bitmap);
            }
            showBitmap(bitmap);
        }
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {
    }
}
