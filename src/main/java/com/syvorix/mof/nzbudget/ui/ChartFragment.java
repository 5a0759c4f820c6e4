/*
 * Shows a pie chart for a set of budget slices and lets the user drill down. onCreate copies the
 * arguments (title, parent amount and percentage, slices and categories) into fields and sorts the
 * slices by percentage. onActivityCreated then puts a PieChartFragment built from those fields
 * into the pie container. The options menu is inflated here, but that child adjusts and handles
 * it. Drilling into a slice starts another ChartActivity scaled by the slice's share, and category
 * ids open or embed a trend chart for the matching category.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Category;
import com.syvorix.mof.nzbudget.model.Slice;

import java.util.Arrays;
import java.util.Comparator;

/**
 * @attr ref
 *       android.support.v4.app.Fragment#setArguments(android.os.Bundle)
 * @attr ref
 *       com.syvorix.mof.nzbudget.ui.ChartFragment#EXTRA_CATEGORIES
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartFragment#EXTRA_PARENT_AMOUNT
 * @attr ref
 *       com.syvorix.mof.nzbudget.ui.ChartFragment#EXTRA_PARENT_PERCENTAGE
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartFragment#EXTRA_SLICES
 * @attr ref com.syvorix.mof.nzbudget.ui.ChartFragment#EXTRA_TITLE
 * 
 */
public class ChartFragment extends SherlockFragment {

	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_PARENT_AMOUNT = "parent_amount";
	private static final String EXTRA_PARENT_PERCENTAGE = "parent_percentage";
	private static final String EXTRA_SLICES = "slices";
	private static final String EXTRA_CATEGORIES = "extra_categories";

	public static ChartFragment newInstance(String title, long parentAmount,
			float parentPercentage, Slice[] slices, Category[] categories) {
		ChartFragment fragment = new ChartFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_TITLE, title);
		args.putLong(EXTRA_PARENT_AMOUNT, parentAmount);
		args.putFloat(EXTRA_PARENT_PERCENTAGE, parentPercentage);
		args.putParcelableArray(EXTRA_SLICES, slices);
		args.putParcelableArray(EXTRA_CATEGORIES, categories);

		fragment.setArguments(args);

		return fragment;
	}

	private long mAmount;
	private Category[] mCategories;
	private float mPercentage;
	private Slice[] mSlices;
	private String mTitle;
	private View mTrend;

	/**
	 * Linear search by id that returns the first match, or null when no category has the id.
	 */
	private Category getCategory(String id) {
		for (Category category : mCategories) {
			if (category.id.equals(id)) {
				return category;
			}
		}
		return null;
	}

	public boolean hasCategory(String id) {
		boolean hasCategory = false;
		for (Category category : mCategories) {
			if (category.id.equals(id)) {
				hasCategory = true;
				break;
			}
		}
		return hasCategory;
	}

	/**
	 * Launches a chart activity for the slice.
	 */
	public void launchChartActivity(Slice slice) {
		Intent intent = new Intent(getActivity(), ChartActivity.class);
		intent.putExtra(ChartActivity.EXTRA_TITLE, slice.name);
		// The slice's amount and percentage are the parent's values scaled by the slice share: a
		// parent of 1,000 at 0.5 with a 0.25 slice gives 250 and 0.125. Long times float gives a
		// float, so Math.round returns the int that ChartActivity reads.
		intent.putExtra(ChartActivity.EXTRA_AMOUNT,
				Math.round(mAmount * slice.percentage));
		intent.putExtra(ChartActivity.EXTRA_PERCENTAGE, mPercentage
				* slice.percentage);
		intent.putExtra(ChartActivity.EXTRA_SLICES, slice.slices);
		// The whole category list is passed down unchanged, not filtered by slice.
		intent.putExtra(ChartActivity.EXTRA_CATEGORIES, mCategories);

		getActivity().startActivity(intent);
	}

	public void launchTrend(String id) {
		Category category = getCategory(id);
		// An unknown id starts nothing.
		if (category != null) {
			Intent intent = new Intent(getActivity(), TrendChartActivity.class);
			intent.putExtra(TrendChartActivity.EXTRA_CATEGORY, category);
			startActivity(intent);
		}
	}

	public void loadFragment(Fragment f) {
		loadFragment(f, true);
	}

	/**
	 * Swaps the child content container. With keepHistory the back button undoes the swap, and the
	 * public overload always keeps history.
	 */
	private void loadFragment(Fragment f, boolean keepHistory) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		transaction.replace(R.id.container, f);
		if (keepHistory) {
			transaction.addToBackStack(null);
		}

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		transaction.commit();
	}

	public void loadTrend(String id) {
		// mTrend is null before onCreateView, so calls made then do nothing. A null or unknown id
		// hides the trend panel. A known id shows the panel and replaces its content with that
		// category's trend chart, with no back stack entry.
		if (mTrend != null) {
			Category category = id != null ? getCategory(id) : null;
			if (category != null) {
				mTrend.setVisibility(View.VISIBLE);
				TrendChartFragment fragment = TrendChartFragment
						.newInstance(category);
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.trend, fragment);
				transaction.commit();
			} else {
				mTrend.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs on every creation, including recreation, so replace swaps any restored pie
		// fragment for a fresh one built from the arguments.
		PieChartFragment fragment = PieChartFragment.newInstance(mTitle,
				mAmount, mPercentage, mSlices);

		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.pie, fragment);
		transaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		mTitle = getArguments().getString(EXTRA_TITLE);
		mAmount = getArguments().getLong(EXTRA_PARENT_AMOUNT);
		mPercentage = getArguments().getFloat(EXTRA_PARENT_PERCENTAGE);

		// Copied into a typed array: arguments restored from a parcel hold a Parcelable[].
		mSlices = Arrays.asList(getArguments().getParcelableArray(EXTRA_SLICES)).toArray(new Slice[0]);
		// The sort is ascending by percentage, so the smallest slice comes first in the array
		// given to the pie.
		Arrays.sort(mSlices, new Comparator<Slice>() {
			@Override
			public int compare(Slice lhs, Slice rhs) {
				return Float.compare(lhs.percentage, rhs.percentage);
			}
		});

		mCategories = Arrays.asList(getArguments().getParcelableArray(
				EXTRA_CATEGORIES)).toArray(new Category[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.pie_chart, menu);
		PieChartFragment fragment = (PieChartFragment) getChildFragmentManager()
				.findFragmentById(R.id.pie);
		// The pie child may not exist yet when the menu is first built, so the menu is adjusted
		// only when the child is found.
		if (fragment != null)
			fragment.updateOptionsMenu(menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chart, container, false);
		mTrend = v.findViewById(R.id.trend);
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are reported unhandled when no pie child is present.
		boolean handled = false;

		PieChartFragment fragment = (PieChartFragment) getChildFragmentManager()
				.findFragmentById(R.id.pie);
		if (fragment != null) {
			handled = fragment.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("hasRun", true);

	}

}
