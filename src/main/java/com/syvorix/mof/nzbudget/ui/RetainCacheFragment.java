/*
 * Holds a bitmap LRU cache in a fragment that calls setRetainInstance, so the instance and its
 * cache field survive activity recreation.
 */
package com.syvorix.mof.nzbudget.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public class RetainCacheFragment extends Fragment {
    
    static final String TAG = "RetainFragment";
    
    // data objects we want to retain
    public LruCache<String, Bitmap> mRetainedCache;
    
    /**
     * Returns the fragment already registered under TAG, or a new unregistered instance when none
     * is found; the caller must add a new one with TAG for a later lookup to find it.
     */
    public static RetainCacheFragment findOrCreateRetainFragment(FragmentManager fm) {
        
        RetainCacheFragment fragment = (RetainCacheFragment) fm
                .findFragmentByTag(TAG);
        
        if (fragment == null) {
            fragment = new RetainCacheFragment();
        }
        
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // retain this fragment
        setRetainInstance(true);
    }
    
}
