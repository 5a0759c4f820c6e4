/*
 * Inflates the load-failed layout and does nothing else; with no arguments or state, newInstance
 * just returns a new fragment.
 */
package com.syvorix.mof.nzbudget.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.budget.activities.R;

/**
 * Says that the content could not be loaded.
 */
public class LoadFailedFragment extends Fragment {

    public static LoadFailedFragment newInstance() {
        return new LoadFailedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_failed, container, false);
    }
}
