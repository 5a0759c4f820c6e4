/*
 * Estimates annual tax for an income picked on a seek bar and splits that tax across spending
 * sections. Brackets and sections arrive as a parcelable in the arguments. onCreate reads them and
 * sorts the description brackets, and onCreateView looks up the widgets. onActivityCreated builds
 * one table row per section and tags each amount view with its section. Every seek bar change runs
 * updateNumbers, which recomputes the income label, the tax, each section's share and the
 * description text.
 */
package com.syvorix.mof.nzbudget.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.model.Bracket;
import com.syvorix.mof.nzbudget.model.CalculatorData;
import com.syvorix.mof.nzbudget.model.Slice;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Displays calculator data.
 * 
 * @attr ref
 *       android.support.v4.app.Fragment#setArguments(android.os.Bundle)
 * @attr ref com.syvorix.mof.nzbudget.ui.CalculatorFragment#EXTRA_CALCULATOR_DATA
 * 
 */
public class CalculatorFragment extends Fragment implements
		OnSeekBarChangeListener {

	private static final String EXTRA_CALCULATOR_DATA = "calculator_data";
	/**
	 * This is the top of the slider range: 400 steps of 500 dollars reach exactly 200,000, and
	 * there the label gets a trailing "+".
	 */
	private static final int MAX_INCOME = 200000;

	public static CalculatorFragment newInstance(CalculatorData data) {
		CalculatorFragment fragment = new CalculatorFragment();

		Bundle args = new Bundle();
		args.putParcelable(EXTRA_CALCULATOR_DATA, data);
		fragment.setArguments(args);

		return fragment;
	}

	private TextView mAnnualTax;
	private CalculatorData mData;
	private TextView mDescription;
	private TextView mIncome;
	private SeekBar mSeekBar;
	private LinearLayout mTable;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSeekBar.setMax(400);
		mSeekBar.setOnSeekBarChangeListener(this);

		if (mData != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			// Zero width with weight 1 lets the title take all the space left after the
			// fixed-minimum amount column.
			llp.weight = 1f;

			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12f, getResources()
							.getDisplayMetrics());

			int minWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 120f, getResources()
							.getDisplayMetrics());

			for (Slice section : mData.sections) {
				LinearLayout row = new LinearLayout(getActivity());
				row.setPadding(0, 0, 0, padding);

				TextView tvTitle = new TextView(getActivity());
				tvTitle.setText(section.name);
				row.addView(tvTitle, llp);

				TextView tvAmount = new TextView(getActivity());
				// The Slice itself is the tag, so updateNumbers can find this view again with
				// findViewWithTag.
				tvAmount.setTag(section);
				tvAmount.setPadding(padding, 0, 0, 0);
				tvAmount.setMinWidth(minWidth);
				tvAmount.setGravity(Gravity.RIGHT);
				row.addView(tvAmount);

				mTable.addView(row, lp);
			}

			int salary = mSeekBar.getProgress();
			updateNumbers(salary);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mData = getArguments().getParcelable(EXTRA_CALCULATOR_DATA);
		// The brackets are sorted ascending by minimum so that updateNumbers can take the first
		// bracket whose maximum covers the salary.
		Arrays.sort(mData.descriptionBrackets, new Comparator<Bracket>() {
			@Override
			public int compare(Bracket b1, Bracket b2) {
				return b1.minimum > b2.minimum ? 1
						: (b1.minimum < b2.minimum ? -1 : 0);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_calculator, container,
				false);

		mIncome = (TextView) v.findViewById(R.id.income);
		mSeekBar = (SeekBar) v.findViewById(R.id.income_range);
		mAnnualTax = (TextView) v.findViewById(R.id.annual_tax);
		mTable = (LinearLayout) v.findViewById(R.id.table);
		mDescription = (TextView) v.findViewById(R.id.description);

		return v;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int salary = mSeekBar.getProgress();
		// Each step is 500 dollars, so progress 80 gives 40,000.
		salary = salary * 500;
		updateNumbers(salary);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void updateNumbers(int salary) {
		mIncome.setText(String.format("$%1$,d", salary));
		if (salary >= MAX_INCOME) {
			mIncome.append("+");
		}

		int tax = 0;
		// Progressive tax: a bracket adds its rate times the part of the salary above its minimum,
		// capped at its maximum. A bracket from 14,000 to 48,000 at 0.175 with a salary of 20,000
		// adds 6,000 * 0.175 = 1,050. The compound assignment narrows each running total back to
		// int, which drops fractions.
		for (Bracket taxRange : mData.taxBrackets) {
			if (salary > taxRange.minimum) {
				if (salary <= taxRange.maximum) {
					tax += (salary - taxRange.minimum) * taxRange.percentage;
				} else {
					tax += (taxRange.maximum - taxRange.minimum)
							* taxRange.percentage;
				}
			}
		}

		mAnnualTax.setText(String.format(getString(R.string.my_tax_dollars_3),
				tax));

		for (Slice section : mData.sections) {
			TextView v = (TextView) mTable.findViewWithTag(section);
			// Each section gets its fraction of the tax, rounded to whole dollars, so 0.1 of 1,050
			// shows as $105.
			v.setText(String.format("$%1$,d", Math.round(tax
					* section.percentage)));
		}

		for (Bracket bracket : mData.descriptionBrackets) {
			// If no bracket's maximum reaches the salary, the previous description stays on
			// screen.
			if (salary <= bracket.maximum) {
				mDescription.setText(bracket.text);
				break;
			}
		}
	}

}
