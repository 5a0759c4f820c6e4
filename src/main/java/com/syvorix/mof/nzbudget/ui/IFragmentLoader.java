package com.syvorix.mof.nzbudget.ui;

import android.support.v4.app.Fragment;

/**
 * Any object implementing this interface is responsible for loading the UI
 * fragment into the given view hiearchy, or by launching a new activity
 * depending on design needs.
 */
public interface IFragmentLoader {

    /**
     * Fragments cast getActivity() to this type, so any activity hosting them must implement it.
     */
    void loadFragment(Fragment fragment);
}
