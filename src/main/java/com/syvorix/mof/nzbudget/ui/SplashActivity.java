/*
 * Shows download progress at startup while it brings the budget's essential packages up to date,
 * then opens the main activity. A local broadcast receiver, registered only while the activity is
 * resumed, handles results whose request id matches mRequestId. Progress updates the bar;
 * completion reads index.json to queue outdated essential packages and then requests them one at a
 * time; failure falls back to any essentials already on disk. Once the queue is empty and the
 * essentials are present, outdated non-essential packages of the newest year are requested without
 * waiting, and the main activity starts.
 */
package com.syvorix.mof.nzbudget.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syvorix.mof.nzbudget.NZBudgetContract;
import com.syvorix.mof.nzbudget.model.Budget;
import com.syvorix.mof.nzbudget.model.PKPackage;
import com.syvorix.mof.nzbudget.model.PackageGroup;
import com.syvorix.mof.nzbudget.service.DownloadRequest;
import com.syvorix.mof.nzbudget.service.NZBudgetService;
import com.syvorix.mof.nzbudget.service.NZBudgetServiceHelper;
import com.syvorix.mof.nzbudget.service.PackageDownloadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class SplashActivity extends Activity {
    
    private static final String REQUEST_ID = "request_id";
    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final String INDEX_FLAG = "index_flag";
    private static final String FILENAME_INDEX = "index.json";
    
    private static final String PACKAGE_KEY_ESSENTIAL = "essential";
    private static final String TYPE_KEY_ESSENTIAL = "essential";
    private static final String TYPE_KEY_NON_ESSENTIAL = "nonEssential";
    
    private BroadcastReceiver mRequestReceiver;
    private Queue<PKPackage> mDownloadQueue;
    private NZBudgetServiceHelper mNZBudgetServiceHelper;
    
    private ProgressBar mProgressBar;
    private TextView mStatus;
    
    private PKPackage mCurrentPackage;
    private PKPackage[] mNonEssentials;
    private int mNonEssentialsYear;
    
    /**
     * When set, a completed download is handled by reading the index file; the flag is saved and
     * restored across recreation and defaults to true.
     */
    private boolean mIndexFlag;
    /**
     * Id of the last download request; only broadcasts that carry this id are handled.
     */
    private long mRequestId;
    
    /**
     * Essentials count as present only when index.json exists and the folder of the first
     * essential package, by package_id, for the stored year also exists. The content key joins the
     * year, two underscores and the essential key, so with no stored year it is 0__essential. The
     * folder name is the file name up to .pkpg. Any missing piece, including no matching row,
     * gives false.
     */
    private boolean areEssentialsFound() {
        
        boolean isFound = true;
        File dir = getFilesDir();
        File outputFile = new File(dir, FILENAME_INDEX);
        
        if (outputFile.exists()) {
            
            int year = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                    "year", 0);
            Cursor c = getContentResolver()
                    .query(NZBudgetContract.Packages.buildPackagesUri(year + "__"
                            + PACKAGE_KEY_ESSENTIAL),
                            new String[] { "package_filename" },
                            null,
                            null,
                            "package_id ASC");
            
            if (c != null && c.moveToFirst()) {
                
                int index = c
                        .getColumnIndex("package_filename");
                String folderName = c.getString(index).split(".pkpg")[0];
                File folder = new File(dir, folderName);
                isFound = folder.exists();
            } else {
                isFound = false;
            }
            if (c != null) {
                c.close();
            }
        } else {
            isFound = false;
        }
        
        return isFound;
    }
    
    /**
     * A package is up to date only when a row for its id exists and the stored version is at least
     * the index version: stored 3 against 4 is outdated, 4 against 4 is not. A package with no row
     * counts as outdated.
     */
    private boolean isPackageUpToDate(PKPackage pkpg) {
        
        Cursor c = getContentResolver().query(
                NZBudgetContract.Packages.buildPackagesUri(pkpg.getId()),
                new String[] { "package_version" },
                null,
                null,
                null);
        boolean isInDatabase = c != null && c.moveToFirst();
        boolean isUpToDate = isInDatabase;
        
        if (isInDatabase) {
            Log.d(TAG, pkpg.key + " package already in database.");
            int index = c.getColumnIndex("package_version");
            int version = c.getInt(index);
            isUpToDate = version >= pkpg.version;
        } else {
            Log.d(TAG, pkpg.key + " package not found in database.");
        }
        if (c != null) {
            c.close();
        }
        
        return isUpToDate;
    }
    
    /**
     * finish removes the splash screen, so Back from the main activity does not return here.
     */
    private void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mStatus = (TextView) findViewById(R.id.status);
        mDownloadQueue = new LinkedList<PKPackage>();
        
        mRequestReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                
                // A result from any other request is ignored; a missing id reads as 0.
                long resultRequestId = intent.getLongExtra("extra_request_id", 0);
                
                if (resultRequestId == mRequestId) {
                    
                    int resultCode = intent.getIntExtra("extra_result_code", 0);
                    
                    switch (resultCode) {
                        case NZBudgetService.RESULT_PROGRESS:
                            int progress = intent.getIntExtra("extra_progress", 0);
                            mProgressBar.setProgress(progress);
                        break;
                        
                        case NZBudgetService.RESULT_COMPLETED:
                            Log.d(TAG, "Download succeded.");
                            mProgressBar.setProgress(100);
                            
                            // mIndexFlag stays set, so each completed download reads the index file
                            // again and queues the essentials still outdated before moving on.
                            if (mIndexFlag) {
                                
                                if (processIndexFile()) {
                                    requestNextPackage();
                                } else {
                                    mStatus.setText(R.string.error_index_file);
                                }
                            } else {
                                requestNextPackage();
                            }
                        break;
                        
                        case NZBudgetService.RESULT_FAILED:
                            Log.d(TAG, "Download failed.");
                            mProgressBar.setProgress(100);
                            
                            // On failure the app still starts if usable essentials are already on
                            // disk.
                            if (areEssentialsFound()) {
                                launchMainActivity();
                            } else {
                                mStatus.setText(R.string.error_index_file);
                            }
                        break;
                    }
                }
            }
        };
        
        if (savedInstanceState != null) {
            mIndexFlag = savedInstanceState.getBoolean(INDEX_FLAG, true);
        } else {
            mIndexFlag = true;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // The receiver listens only between onResume and onPause, so a result sent while paused is
        // not seen here; onResume re-reads the helper's last request id instead.
        if (mRequestReceiver != null) {
            LocalBroadcastManager.getInstance(SplashActivity.this).unregisterReceiver(
                    mRequestReceiver);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("request_result");
        LocalBroadcastManager.getInstance(SplashActivity.this).registerReceiver(mRequestReceiver,
                filter);
        
        mNZBudgetServiceHelper = NZBudgetServiceHelper.getInstance(this);
        //last request id
        mRequestId = mNZBudgetServiceHelper.getIndex();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(REQUEST_ID, mRequestId);
        outState.putBoolean(INDEX_FLAG, mIndexFlag);
    }
    
    /**
     * Outdated essential packages are queued at once. Non-essential packages are only stored, and
     * only the newest year's non-essential group is kept, whatever the order of the years.
     */
    private void processBudget(Budget budget) {
        
        for (PackageGroup packageGroup : budget.packageGroups) {
            
            if (packageGroup.typeKey.equals(TYPE_KEY_ESSENTIAL)) {
                
                for (PKPackage pkpg : packageGroup.packages) {
                    // Each essential package takes its budget's year before it is checked and
                    // queued.
                    pkpg.year = budget.year;
                    processPackage(pkpg);
                }
            } else if (packageGroup.typeKey.equals(TYPE_KEY_NON_ESSENTIAL)
                    && budget.year >= mNonEssentialsYear) {
                
                for (PKPackage pkpg : packageGroup.packages) {
                    pkpg.year = budget.year;
                }
                
                mNonEssentials = packageGroup.packages;
                mNonEssentialsYear = budget.year;
            }
        }
    }
    
    /**
     * Rebuilds the download queue from index.json and records the newest budget year. The file's
     * lines are joined with no separators, then parsed as a JSON array of budgets processed in
     * file order. Returns false only when the file does not exist.
     */
    private boolean processIndexFile() {
        
        boolean isProcessed = false;
        Log.d(TAG, "Processing index file...");
        // Each read queues the outdated essentials afresh, so none is queued twice.
        mDownloadQueue.clear();
        
        File dir = getFilesDir();
        File outputFile = new File(dir, FILENAME_INDEX);
        
        if (outputFile.exists()) {
            StringBuilder strJson = new StringBuilder();
            
            try {
                
                BufferedReader br = new BufferedReader(new FileReader(outputFile));
                String nextLine;
                
                while ((nextLine = br.readLine()) != null) {
                    strJson.append(nextLine);
                }
                
                br.close();
                
                Gson gson = new Gson();
                Budget[] budgets = gson.fromJson(strJson.toString(), Budget[].class);
                // An empty file gives null; like a malformed one, it keeps the stored year.
                if (budgets == null) {
                    throw new JsonParseException("Empty index file");
                }
                // The stored year is the largest budget year in the file, or 0 for an empty array,
                // and areEssentialsFound queries with it.
                int year = 0;
                
                for (Budget budget : budgets) {
                    year = Math.max(year, budget.year);
                    processBudget(budget);
                }
                
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("year", year);
                prefsEditor.commit();
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            } catch (IOException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            } catch (JsonParseException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
            
            // an existing index file counts as processed even if reading it failed
            isProcessed = true;
        }
        
        return isProcessed;
    }
    
    /**
     * Queues a package only when isPackageUpToDate reports it outdated.
     */
    private void processPackage(PKPackage pkpg) {
        
        boolean isUpToDate = isPackageUpToDate(pkpg);
        
        if (!isUpToDate) {
            Log.d(TAG, pkpg.key + " package needs to be updated.");
            
            mDownloadQueue.add(pkpg);
        } else {
            Log.d(TAG, pkpg.key + " package already up to date.");
        }
    }
    
    /**
     * Sends the queue head for download and keeps its request id, so the next completion broadcast
     * requests the following package; packages download one at a time in queue order.
     */
    private void requestNextPackage() {
        mCurrentPackage = mDownloadQueue.poll();
        
        if (mCurrentPackage != null) {
            
            Log.d(TAG, mCurrentPackage.getId() + " has been requested.");
            DownloadRequest request = new PackageDownloadRequest(this, mCurrentPackage);
            mRequestId = mNZBudgetServiceHelper.download(request);
        } else {
            
            // With the queue empty, the main activity starts only if the essentials are on disk.
            if (areEssentialsFound()) {
                
                if (mNonEssentials != null) {
                    
                    // Non-essential downloads are started in a loop without waiting for their
                    // results; mRequestId ends up holding the last one, and the activity moves on
                    // at once.
                    for (PKPackage pkpg : mNonEssentials) {
                        boolean isUpToDate = isPackageUpToDate(pkpg);
                        
                        if (isUpToDate == false) {
                            Log.d(TAG, pkpg.key + " package needs to be updated.");
                            DownloadRequest request = new PackageDownloadRequest(this, pkpg);
                            mRequestId = mNZBudgetServiceHelper.download(request);
                        } else {
                            Log.d(TAG, pkpg.key + " package is up to date.");
                        }
                    }
                }
                
                launchMainActivity();
            } else {
                mStatus.setText(R.string.error_index_file);
            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session starts in onStart and ends in onStop, so the two calls stay
        // paired.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
}
