/*
 * Reads the set index file once in onCreate and turns each image name into a file URL in the same
 * folder. It hands those URLs to a ViewPager adapter that runs on the child fragment manager. The
 * bitmap cache lives in a RetainCacheFragment, so a GalleryFragment recreated after a rotation
 * picks up the images already decoded. ImageFragment children reach the cache through their
 * parent's mCache.
 */
package com.syvorix.mof.nzbudget.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.budget.activities.R;
import com.google.gson.Gson;
import com.syvorix.mof.nzbudget.ImageGalleryPagerAdapter;
import com.syvorix.mof.nzbudget.util.FileUtils;

import java.io.File;

/**
 * Pages through the images of an image set. setIndex.json is a JSON array of the names of the
 * images in its folder.
 */
public class GalleryFragment extends Fragment {

    private static final String EXTRA_SET_INDEX = "set_index";

    /** The bitmaps of the images, kept by RetainCacheFragment across rotations. */
    LruCache<String, Bitmap> mCache;

    private String[] mUrls;

    /**
     * The path goes into the arguments so that a fragment the system recreates still knows which
     * set to show.
     */
    public static GalleryFragment newInstance(File setIndex) {
        GalleryFragment f = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SET_INDEX, setIndex.getPath());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File setIndex = new File(getArguments().getString(EXTRA_SET_INDEX));
        String[] names = new Gson().fromJson(FileUtils.loadAsString(setIndex), String[].class);
        mUrls = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            mUrls[i] = "file://" + new File(setIndex.getParentFile(), names[i]).getPath();
        }

        FragmentManager fm = getFragmentManager();
        RetainCacheFragment retainFragment = RetainCacheFragment.findOrCreateRetainFragment(fm);
        // When the retain fragment has no cache yet, the cache is built and the fragment is added
        // under RetainCacheFragment.TAG. When it already holds one, that cache is reused as it
        // stands.
        if (retainFragment.mRetainedCache == null) {
            // One eighth of the heap, in kilobytes, as MediaListAdapter does.
            retainFragment.mRetainedCache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Sizes are in kilobytes to match the limit. A 1000-pixel-wide ARGB_8888
                    // bitmap has 4000 row bytes, so 600 rows give 2400000 / 1024 = 2343.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
            fm.beginTransaction().add(retainFragment, RetainCacheFragment.TAG).commit();
        }
        mCache = retainFragment.mRetainedCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_gallery, container, false);
        pager.setAdapter(new ImageGalleryPagerAdapter(getChildFragmentManager(), mUrls));
        return pager;
    }
}
