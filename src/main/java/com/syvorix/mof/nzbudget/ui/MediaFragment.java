/*
 * Lists Media items in a grid, lets a radio group reorder them, and opens DocumentActivity with
 * the tapped item's document key. The array travels as a parcelable argument. onCreate reads it,
 * onCreateView finds the tabs and the grid, and onActivityCreated, which runs after both, builds
 * the adapter and attaches the listeners.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.MediaListAdapter;
import com.syvorix.mof.nzbudget.model.Media;

import java.util.Arrays;
import java.util.Comparator;

public class MediaFragment extends Fragment
    implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String EXTRA_MEDIA = "media";
    
    /**
     * Null until onActivityCreated builds it, and it stays null when there is no media, which is
     * why the sort handler checks it before reordering.
     */
    private MediaListAdapter mAdapter;
    
    private GridView mListView;
    
    private Media[] mMedia;
    
    private RadioGroup mTabs;
    
    public static MediaFragment newInstance(Media[] media) {
        MediaFragment f = new MediaFragment();

        Bundle args = new Bundle();
        args.putParcelableArray(EXTRA_MEDIA, media);
        f.setArguments(args);
        
        return f;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The tab listener is attached even without media, which is why onCheckedChanged tests for
        // an adapter.
        mTabs.setOnCheckedChangeListener(this);
        
        if (mMedia != null) {
            mAdapter = new MediaListAdapter(getActivity(), R.id.title, mMedia);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Cleared on creation so the adapter is rebuilt only in onActivityCreated, once the views
        // exist.
        mAdapter = null;
        // Copied into a typed array: arguments restored from a parcel hold a Parcelable[].
        mMedia = Arrays.asList(getArguments().getParcelableArray(EXTRA_MEDIA)).toArray(new Media[0]);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media, container, false);
        
        mTabs = (RadioGroup) v.findViewById(R.id.tabs);
        mListView = (GridView) v.findViewById(R.id.list);
        
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
        long id) {
        // The position indexes the adapter's current, possibly re-sorted order, so the item is
        // taken from the adapter rather than from mMedia.
        Intent i = new Intent(getActivity(), DocumentActivity.class);
        i.putExtra(DocumentActivity.EXTRA_DOCUMENT_KEY,
            mAdapter.getItem(pos).documentKey);
        getActivity().startActivity(i);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mAdapter != null) {
            switch (checkedId) {
            case R.id.def:
                mAdapter.sort(new Comparator<Media>() {
                    @Override
                    public int compare(Media lhs, Media rhs) {
                        // Oldest first. Explicit comparisons, rather than a difference cast to
                        // int, keep the sign correct even when two timestamps are far apart.
                        return lhs.timestamp > rhs.timestamp
                            ? 1
                            : lhs.timestamp < rhs.timestamp
                                 ? -1
                                 : 0;
                    }
                });
                break;
            case R.id.minister:
                mAdapter.sort(new Comparator<Media>() {
                    @Override
                    public int compare(Media lhs, Media rhs) {
                        // Case is ignored, so 'Finance' and 'finance' sort as equal.
                        return lhs.ministers.compareToIgnoreCase(rhs.ministers);
                    }
                });
                break;
            case R.id.portfolio:
                mAdapter.sort(new Comparator<Media>() {
                    @Override
                    public int compare(Media lhs, Media rhs) {
                        return lhs.portfolio.compareToIgnoreCase(rhs.portfolio);
                    }
                });
                break;
            }
            // This runs for any checked id, so an unrecognised tab redraws the grid without
            // reordering it.
            mAdapter.notifyDataSetChanged();
        }
    }
}
