/*
 * Reads a title, amount, percentage and slice array from its intent and shows them in a
 * ChartFragment in the chart container, with the action bar's icon and title hidden. The fragment
 * is built only on first creation. After recreation the fragment manager brings back the existing
 * one, so it is not rebuilt from the intent.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;
import com.syvorix.mof.nzbudget.model.Category;
import com.syvorix.mof.nzbudget.model.Slice;

/**
 * Hosts the pie of a ChartFragment built from the intent extras, without trend categories.
 */
public class PieChartActivity extends SherlockFragmentActivity {
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_PERCENTAGE = "percentage";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SLICES = "slices";
    
    private void loadFragment(SherlockFragment f) {
        FragmentTransaction transaction =
            getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chart, f);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // A plain commit is enough here because it runs from onCreate, before any state is saved.
        transaction.commit();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        setContentView(R.layout.activity_chart);
        
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String title = intent.getStringExtra(EXTRA_TITLE);
            // Missing amount or percentage extras default to 0.
            int amount = intent.getIntExtra(EXTRA_AMOUNT, 0);
            float percentage = intent.getFloatExtra(EXTRA_PERCENTAGE, 0F);
            
            // The extra arrives as a Parcelable[], which cannot be cast to Slice[] as a whole, so
            // each element is cast on its own.
            Parcelable[] parcelables = intent.getParcelableArrayExtra(EXTRA_SLICES);
            int count = parcelables.length;
            Slice[] slices = new Slice[count];
            for (int i = 0; i < count; i++) {
                slices[i] = (Slice) parcelables[i];
            }
            
            ChartFragment f = ChartFragment.newInstance(title, amount,
                percentage, slices, new Category[0]);
            loadFragment(f);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
