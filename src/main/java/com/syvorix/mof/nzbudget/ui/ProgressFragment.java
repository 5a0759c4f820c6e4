/*
 * Shows a fixed message from its arguments above a progress bar that its owner moves through
 * setProgress as download progress arrives.
 */
package com.syvorix.mof.nzbudget.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.budget.activities.R;

/**
 * Shows a message and the progress of a download.
 */
public class ProgressFragment extends Fragment {

    private static final String EXTRA_MESSAGE = "message";

    private ProgressBar mProgressBar;

    /**
     * The message travels in the arguments, so a recreated fragment shows the same text.
     */
    public static ProgressFragment newInstance(String message) {
        ProgressFragment f = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_progress, container, false);
        ((TextView) v.findViewById(R.id.message)).setText(getArguments().getString(EXTRA_MESSAGE));
        // Kept so setProgress can reach the bar; it stays null until onCreateView runs, which is
        // why setProgress checks it.
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        return v;
    }

    /**
     * Progress from 0 to 100; it is dropped while the fragment has no view.
     */
    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }
}
