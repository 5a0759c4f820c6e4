/*
 * Opens a chart screen for one budget slice from intent extras: a title, an amount, a percentage,
 * and arrays of slices and categories. On first creation init unpacks these and places a
 * ChartFragment in the chart container. After recreation the fragment manager restores that
 * fragment, so init is skipped. Analytics sessions open in onStart and close in onStop.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;
import com.syvorix.mof.nzbudget.model.Category;
import com.syvorix.mof.nzbudget.model.Slice;

/**
 * 
 * @attr ref R.id.chart
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartActivity#EXTRA_AMOUNT
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartActivity#EXTRA_CATEGORIES
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartActivity#EXTRA_PERCENTAGE
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartActivity#EXTRA_SLICES
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartActivity#EXTRA_TITLE
 * 
 */
public class ChartActivity extends SherlockFragmentActivity {

	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_PERCENTAGE = "percentage";
	public static final String EXTRA_SLICES = "slices";
	public static final String EXTRA_CATEGORIES = "categories";

	private void init() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRA_TITLE);
		// The amount is read as an int. ChartFragment.launchChartActivity writes it with
		// Math.round on a float, which yields an int.
		int amount = intent.getIntExtra(EXTRA_AMOUNT, 0);
		float percentage = intent.getFloatExtra(EXTRA_PERCENTAGE, 0f);

		// The extra comes back as Parcelable[], which cannot be cast to Slice[] as a whole, so
		// each element is cast into a new typed array. Categories below are handled the same way.
		Parcelable[] pSlices = intent.getParcelableArrayExtra(EXTRA_SLICES);
		int count = pSlices.length;
		Slice[] slices = new Slice[count];
		for (int i = 0; i < count; ++i) {
			slices[i] = (Slice) pSlices[i];
		}

		Parcelable[] pCategories = intent
				.getParcelableArrayExtra(EXTRA_CATEGORIES);
		count = pCategories.length;
		Category[] categories = new Category[count];
		for (int i = 0; i < count; ++i) {
			categories[i] = (Category) pCategories[i];
		}

		ChartFragment fragment = ChartFragment.newInstance(title, amount,
				percentage, slices, categories);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.chart, fragment).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On this screen the action bar shows neither the icon nor the title.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setContentView(R.layout.activity_chart);

		if (savedInstanceState == null) {
			init();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
