/*
 * Shows each navigation Page in the single content frame, choosing a fragment by the page's type
 * key. Pages backed by a downloaded package are looked up by the year stored in preferences and
 * the page's package key. When that package path is missing, downloadPage follows the service's
 * broadcasts for the request, shows a progress fragment, and on completion calls loadPage again
 * for the same page. mPage, mRequestId and mReceiver hold that one pending download, and loadPage
 * drops its receiver before a new page is shown, so only the latest request can swap the content.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;
import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.syvorix.mof.nzbudget.model.CalculatorData;
import com.syvorix.mof.nzbudget.model.Category;
import com.syvorix.mof.nzbudget.model.PKPackage;
import com.syvorix.mof.nzbudget.model.Page;
import com.syvorix.mof.nzbudget.model.PieChart;
import com.syvorix.mof.nzbudget.service.NZBudgetService;
import com.syvorix.mof.nzbudget.service.NZBudgetServiceHelper;
import com.syvorix.mof.nzbudget.util.FileUtils;
import com.syvorix.mof.nzbudget.util.PKPackagesHelper;

import java.io.File;
import java.util.Locale;

public class MainActivity extends BaseFragmentActivity implements IFragmentLoader {
    private static final String TAG = MainActivity.class.getSimpleName();
    
    private static final String CALCULATOR_FILENAME = "calculator.json";
    private static final String IMAGE_SET_INDEX_FILENAME = "setIndex.json";
    private static final String PIE_CHART_FILENAME = "pie.json";
    private static final String TREND_CHART_FILENAME = "trend.json";
    
    /**
     * The page that is required to be downloaded.
     */
    private Page mPage;
    
    /**
     * Id the service helper returned for the pending download. 0 means the package has no request,
     * and broadcasts carrying any other id are ignored.
     */
    private long mRequestId;
    
    /**
     * At most one receiver is registered at a time: downloadPage replaces it, and loadPage and
     * onDestroy unregister it.
     */
    private BroadcastReceiver mReceiver;
    
    /**
     * Year read from preferences in onCreate, 0 when unset. Every package lookup and the
     * calculator's period choice depend on it.
     */
    private int mCurrentYear;
    
    /**
     * Does not start a download itself: it asks the helper for the request id of this year's
     * package and follows that request only if the id is non-zero.
     */
    private void downloadPage(final Page page) {
        PKPackage pkpg = new PKPackage();
        pkpg.year = mCurrentYear;
        pkpg.key = page.packageKey;
        
        mRequestId = NZBudgetServiceHelper.getInstance(this)
            .getRequestId(pkpg.getId());
        
        // A non-zero id means a request exists for the package. The page is kept so the completion
        // handler can reload it.
        if (mRequestId != 0L) {
            mPage = page;
            
            IntentFilter filter = new IntentFilter("request_result");
            // The old receiver is dropped first so that an earlier request cannot also drive the
            // screen.
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mReceiver);
            }
            
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long requestId = intent.getLongExtra(
                        "extra_request_id", 0L);
                    // All requests share the same broadcast action, so only the tracked id counts.
                    // Result codes other than the three below are ignored.
                    if (requestId == mRequestId) {
                        int resultCode = intent.getIntExtra(
                            "extra_result_code", 0);
                        switch (resultCode) {
                        case NZBudgetService.RESULT_PROGRESS:
                            int progress = intent.getIntExtra(
                                "extra_progress", 0);
                            Fragment f = getSupportFragmentManager()
                                .findFragmentById(R.id.content_frame);
                            // Progress is applied only while the progress fragment is still on
                            // screen. If another fragment has replaced it, the update is dropped.
                            if (f instanceof ProgressFragment) {
                                ((ProgressFragment) f).setProgress(progress);
                            }
                            break;
                        case NZBudgetService.RESULT_FAILED:
                            loadFragment(LoadFailedFragment.newInstance());
                            break;
                        case NZBudgetService.RESULT_COMPLETED:
                            // Reloading runs the full dispatch again, which unregisters this
                            // receiver and looks up the package path afresh.
                            loadPage(mPage);
                            break;
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                filter);
            
            // The progress fragment is shown only after the receiver is registered, with the page
            // name as its message.
            loadProgress(page.name);
        } else {
            Log.d(TAG, page.packageKey + " is not being downloaded.");
            loadFragment(LoadFailedFragment.newInstance());
        }
    }
    
    private void loadCalculator(Page page) {
        // Calculator pages always read the shared chartData package, whatever key the page
        // carried. The page object itself is changed, so a later download or reload of it uses
        // this key too.
        page.packageKey = "chartData";
        String packagePath = PKPackagesHelper.getPackagePath(this,
            mCurrentYear, page.packageKey);
        if (packagePath != null) {
            File dir = getFilesDir();
            File chartDataDir = new File(dir, packagePath);
            File calculatorFile = new File(chartDataDir, CALCULATOR_FILENAME);
            if (calculatorFile.exists()) {
                String strJson = FileUtils.loadAsString(calculatorFile);
                Gson gson = new Gson();
                CalculatorData[] periods = gson.fromJson(strJson,
                    CalculatorData[].class);
                // The first period in file order whose year is at least the current year wins.
                // With periods 2012, 2013 and 2014 and a current year of 2013, the 2013 period is
                // shown. If none qualifies, the content is left as it was.
                for (CalculatorData period : periods) {
                    if (period.year >= mCurrentYear) {
                        CalculatorFragment f = CalculatorFragment.newInstance(period);
                        loadFragment(f);
                        break;
                    }
                }
            } else {
                // A missing file leaves the current content in place and starts no download.
                Log.d(TAG, calculatorFile.getPath() + " does not exist.");
            }
        } else {
            Log.d(TAG, page.packageKey + " has not been downloaded yet.");
            downloadPage(page);
        }
    }
    
    private void loadChart(Page page) {
        // Charts read the same chartData package as the calculator.
        page.packageKey = "chartData";
        String packagePath = PKPackagesHelper.getPackagePath(this,
            mCurrentYear, page.packageKey);
        if (packagePath != null) {
            File dir = getFilesDir();
            File chartDataDir = new File(dir, packagePath);
            File pieChartFile = new File(chartDataDir, PIE_CHART_FILENAME);
            // When the pie file is absent or no period matches, nothing is loaded and nothing is
            // logged.
            if (pieChartFile.exists()) {
                String strJson = FileUtils.loadAsString(pieChartFile);
                Gson gson = new Gson();
                PieChart[] periods = gson.fromJson(strJson, PieChart[].class);
                for (PieChart period : periods) {
                    // Both the page's year and its chart key must match. The trend file is
                    // optional; without it the chart gets no categories.
                    if (period.year == page.year &&
                        period.chartKey.equals(page.chartKey)) {
                        Category[] categories = new Category[0];
                        File trendChartFile = new File(chartDataDir, TREND_CHART_FILENAME);
                        if (trendChartFile.exists()) {
                            String trendJson = FileUtils.loadAsString(
                                trendChartFile);
                            categories = gson.fromJson(trendJson, Category[].class);
                        }
                        // The period's amount is passed with a fixed percentage of 1F, whereas
                        // PieChartActivity passes the percentage it receives.
                        Fragment f = ChartFragment.newInstance(page.chartTitle,
                            period.amount, 1F, period.slices, categories);
                        loadFragment(f);
                        break;
                    }
                }
            }
        } else {
            Log.d(TAG, page.packageKey + " has not been downloaded yet.");
            downloadPage(page);
        }
    }
    
    /**
     * Unlike loadPage, this leaves the title, the analytics event and any pending download
     * receiver untouched.
     */
    public void loadDocument(String documentKey) {
        DocumentFragment f = DocumentFragment.newInstance(documentKey);
        loadFragment(f);
    }
    
    /**
     * Every fragment swap goes through here: it replaces the content frame with a fade, then calls
     * showContent(). A download may finish after the state was saved, so the state may lose this
     * swap.
     */
    @Override
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction =
            getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, f);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commitAllowingStateLoss();
        
        showContent();
    }
    
    private void loadHtml(Page page) {
        String packagePath = PKPackagesHelper.getPackagePath(this,
            mCurrentYear, page.packageKey);
        if (packagePath != null) {
            File dir = getFilesDir();
            File packageDir = new File(dir, packagePath);
            // Here page.url is a path relative to the package directory, whereas loadLink passes
            // it on as a URL.
            File htmlFile = new File(packageDir, page.url);
            if (htmlFile.exists()) {
                HTMLFragment f = HTMLFragment.newInstance(htmlFile);
                loadFragment(f);
            } else {
                Log.d(TAG, htmlFile.getPath() + " does not exist.");
            }
        } else {
            Log.d(TAG, page.packageKey + " has not been downloaded yet.");
            downloadPage(page);
        }
    }
    
    private void loadImageSet(Page page) {
        String packagePath = PKPackagesHelper.getPackagePath(this,
            mCurrentYear, page.packageKey);
        if (packagePath != null) {
            File dir = getFilesDir();
            File packageDir = new File(dir, packagePath);
            // Only the index file's existence is checked before the gallery receives it.
            File indexFile = new File(packageDir, IMAGE_SET_INDEX_FILENAME);
            if (indexFile.exists()) {
                GalleryFragment f = GalleryFragment.newInstance(indexFile);
                loadFragment(f);
            } else {
                Log.d(TAG, indexFile.getPath() + " does not exist.");
            }
        } else {
            Log.d(TAG, page.packageKey + " has not been downloaded yet.");
            downloadPage(page);
        }
    }
    
    private void loadIndex(Page page) {
        // Index pages need no package, because their text and child pages travel inside the Page
        // itself.
        IndexFragment f = IndexFragment.newInstance(page.text, page.pages);
        loadFragment(f);
    }
    
    private void loadLink(Page page) {
        HTMLFragment f = HTMLFragment.newInstance(page.url);
        loadFragment(f);
    }
    
    private void loadMediaIndex(Page page) {
        MediaFragment f = MediaFragment.newInstance(page.media);
        loadFragment(f);
    }
    
    public void loadPage(Page page) {
        loadPage(page, false);
    }
    
    public void loadPage(Page page, boolean keepHistory) {
        FlurryAgent.logEvent("Viewed - " + page.name);
        // Upper-casing with a fixed English locale keeps the title the same on every device; for
        // example, an 'i' stays 'I' even under a Turkish locale.
        setActionBarTitle(page.name.toUpperCase(Locale.ENGLISH));
        
        // A download started for the previous page must not replace the page now being shown, so
        // its receiver is removed first.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mReceiver);
            mReceiver = null;
        }
        
        // An unknown type key loads nothing, but the title and analytics event above have already
        // changed.
        if (page.typeKey.equals("calculator")) {
            loadCalculator(page);
        } else if (page.typeKey.equals("chart")) {
            loadChart(page);
        } else if (page.typeKey.equals("document")) {
            loadDocument(page.documentKey);
        } else if (page.typeKey.equals("html")) {
            loadHtml(page);
        } else if (page.typeKey.equals("imageSet")) {
            loadImageSet(page);
        } else if (page.typeKey.equals("index")) {
            loadIndex(page);
        } else if (page.typeKey.equals("link")) {
            loadLink(page);
        } else if (page.typeKey.equals("mediaIndex")) {
            loadMediaIndex(page);
        } else if (page.typeKey.equals("youtubeFeed")) {
            loadYoutubeFeed(page);
        }
    }
    
    private void loadProgress(final String message) {
        ProgressFragment f = ProgressFragment.newInstance(message);
        loadFragment(f);
    }
    
    private void loadYoutubeFeed(Page page) {
        YoutubeFeedFragment f = YoutubeFeedFragment.newInstance(page.url);
        loadFragment(f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        
        // This must be set before any loadPage call, since every package path depends on it.
        mCurrentYear = PreferenceManager.getDefaultSharedPreferences(this)
            .getInt("year", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending download's receiver goes with the activity.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            toggle();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Each start opens an analytics session, which onStop ends.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
