package com.syvorix.mof.nzbudget.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.budget.activities.R;

import java.io.File;

/**
 * A {@link Fragment} that displays html.
 */
public class HTMLFragment extends Fragment {

    /** Extra for the url argument. */
    public static final String EXTRA_URL = "url";

    /**
     * Creates a new {@link HTMLFragment} instance.
     * 
     * @param htmlFile
     *            The file to load into the fragment.
     * 
     * @return The fully initialized {@link HTMLFragment}.
     */
    public static HTMLFragment newInstance(File htmlFile) {
        return newInstance("file://" + htmlFile.getPath());
    }

    /**
     * Creates a new {@link HTMLFragment} instance.
     * 
     * @param url
     *            The url to load into the fragment.
     * 
     * @return The fully initialized {@link HTMLFragment}.
     */
    public static HTMLFragment newInstance(String url) {
        HTMLFragment f = new HTMLFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        f.setArguments(args);
        return f;
    }

    /** The webView responsible for displaying the web page. */
    private WebView mWebView;

    /**
     * Initializes the WebView. On devices 3.0 and above, it configures the
     * LayerType.
     */
    @TargetApi(11)
    private void initWebView() {
        // setLayerType exists only from API 11. The runtime check keeps older devices from calling
        // it, and @TargetApi only silences lint.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mWebView is set in onCreateView, which runs before onActivityCreated.
        mWebView.loadUrl(mUrl);
        initWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(EXTRA_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_html, container, false);
        mWebView = (WebView) v.findViewById(R.id.web_view);
        return v;
    }
    
    private String mUrl;    
}
