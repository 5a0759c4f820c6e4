/*
 * Gives a fragment-state pager one ImageFragment per URL, in array order. Page i shows mUrls[i],
 * and the page count is the array length.
 */
package com.syvorix.mof.nzbudget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvorix.mof.nzbudget.ui.ImageFragment;

public class ImageGalleryPagerAdapter extends FragmentStatePagerAdapter {

	private String[] mUrls;
	
	public ImageGalleryPagerAdapter(FragmentManager fm, String[] urls) {
    	super(fm);
    	// The array is kept as passed, and getCount reads its length on every call.
    	mUrls = urls;
	}
	
	@Override
	public Fragment getItem(int i) 
	{
		return ImageFragment.newInstance(mUrls[i]);
	}
	
	@Override
	public int getCount() 
	{
		return mUrls.length;
	}

}
