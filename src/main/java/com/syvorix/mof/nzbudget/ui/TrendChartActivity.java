/*
 * Hosts a trend chart for one category, with the category name as the title and the action-bar
 * home icon acting as back. On first creation it reads the Category from the intent and adds a
 * TrendChartFragment for it. On recreation it restores only the title text from saved state.
 */
package com.syvorix.mof.nzbudget.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Category;

public class TrendChartActivity extends SherlockFragmentActivity {
    
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_CATEGORY_ID = "category_id";
    
    private TextView mTitle;
    
    /**
     * Replaces whatever fragment sits in the chart container, using the open transition.
     */
    private void loadFragment(SherlockFragment f) {
        
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chart, f);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        setContentView(R.layout.activity_trend);
        mTitle = (TextView) findViewById(R.id.title);
        
        // The intent must carry a Category under EXTRA_CATEGORY. After recreation the fragment
        // manager restores the fragment itself, so only the title is set here.
        if (savedInstanceState == null) {
            Category category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
            mTitle.setText(category.name);
            TrendChartFragment f = TrendChartFragment.newInstance(category);
            loadFragment(f);
        } else {
            mTitle.setText(savedInstanceState.getCharSequence("title"));
        }
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        
        switch (item.getItemId()) {
            // Home finishes the activity rather than navigating up, which returns to whatever
            // started it.
            case android.R.id.home: {
                finish();
                consumed = true;
            }
            break;
            
            default:
                consumed = super.onOptionsItemSelected(item);
            break;
        }
        
        return consumed;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under title so that onCreate can read it back on recreation.
        outState.putCharSequence("title", mTitle.getText());
    }
}
