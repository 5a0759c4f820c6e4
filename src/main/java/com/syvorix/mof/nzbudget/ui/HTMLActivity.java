/*
 * Shows a web page in a WebView, loading the address passed in the launching intent's "url" extra,
 * and wraps each visible period in a Flurry analytics session opened in onStart and closed in
 * onStop.
 */
package com.syvorix.mof.nzbudget.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;

/**
 * An activity that displays the given url in a {@link WebView}.
 */
public class HTMLActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the address to load; IndexFragment fills it for "link" pages.
     */
    static final String EXTRA_URL = "url";

    private WebView mContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        mContainer = (WebView) findViewById(R.id.container);

        String url = getIntent().getStringExtra(HTMLActivity.EXTRA_URL);
        mContainer.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the session opened in onStart, so each start/stop cycle makes exactly one
        // session.
        FlurryAgent.onEndSession(this);
    }
}
