package com.syvorix.mof.nzbudget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Page;

import java.util.Arrays;

/**
 * This fragment provides an index of pages that can be easily navigated. By
 * default, list items are clickable causing the selected pages to be displayed
 * in a {@link DocumentActivity} or a {@link HTMLActivity} depending on the
 * type.
 */
public class IndexFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Creates a new instance of this object.
     * 
     * @param text
     *            Introductory text to accompany the index.
     * @param pages
     *            An array of pages to appear in the list.
     * @return Fragment with proper initialization.
     */
    public static IndexFragment newInstance(String text, Page[] pages) {
        IndexFragment f = new IndexFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        // Pages are stored as a Parcelable array, so Page must implement Parcelable.
        args.putParcelableArray(EXTRA_PAGES, pages);
        f.setArguments(args);
        return f;
    }

    private static final String EXTRA_PAGES = "pages";

    private static final String EXTRA_TEXT = "extra_text";

    /** Holds the pages in a manner that populates a ListView. */
    private ArrayAdapter<Page> mAdapter;

    /** Displays the introductory text for the fragment. */
    private TextView mIntroduction;

    /** The list that displays the list of pages. */
    private ListView mListView;

    /** The content displayed in this fragment's ListView. */
    private Page[] mPages;

    /** Introuctory text for the fragment. */
    private String mText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ArrayAdapter shows each Page through toString(), and list_item_index must be a TextView
        // layout.
        mAdapter = new ArrayAdapter<Page>(getActivity(),
                R.layout.list_item_index, mPages);

        // The introduction keeps its layout visibility unless the view exists and text was
        // supplied.
        if (mIntroduction != null && mText != null) {
            mIntroduction.setVisibility(View.VISIBLE);
            mIntroduction.setText(mText);
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mText = getArguments().getString(EXTRA_TEXT);
        // Copied into a typed array: arguments restored from a parcel hold a Parcelable[].
        mPages = Arrays.asList(getArguments().getParcelableArray(EXTRA_PAGES)).toArray(new Page[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_index, container, false);
        mIntroduction = (TextView) v.findViewById(R.id.introduction);
        mListView = (ListView) v.findViewById(R.id.list);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Page page = mAdapter.getItem(pos);
        // typeKey must be non-null. Types other than "document" and "link" do nothing on click.
        if (page.typeKey.equals("document")) {
            Intent i = new Intent(getActivity(), DocumentActivity.class);
            i.putExtra(DocumentActivity.EXTRA_DOCUMENT_KEY, page.documentKey);
            getActivity().startActivity(i);
        } else if (page.typeKey.equals("link")) {
            Intent i = new Intent(getActivity(), HTMLActivity.class);
            // Link pages pass their url under HTMLActivity.EXTRA_URL.
            i.putExtra(HTMLActivity.EXTRA_URL, page.url);
            startActivity(i);
        }
    }
}
