/*
 * Draws a whole-number amount as a row of fixed-size blocks: any prefix characters come first as
 * bare text, then each digit gets a light-blue block with a thin gray base. Block size, spacing,
 * prefix and starting amount come from styled attributes. init derives the block height, the text
 * and the paints from those values, so it must run after the attributes are read. onMeasure sizes
 * the view from the same values, onSizeChanged fixes the drawing origin along the bottom edge, and
 * onDraw walks left to right from that origin.
 */
package com.syvorix.mof.nzbudget.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.budget.activities.R;

/**
 * 
 * @attr ref R.styleable#AmountView_amount
 * @attr ref R.styleable#AmountView_prefix
 * @attr ref R.styleable#AmountView_size
 * @attr ref R.styleable#AmountView_spacing
 * 
 */

public class AmountView extends View {

	private float mAmount;
	private float mBlockHeight;
	private float mBlockSize;
	private Paint mBackgroundPaint;

	private Paint mBottomPaint;
	private float mSpacing;
	private String mText;
	private Paint mTextPaint;
	private float mTextY;
	private float mX;
	private float mY;

	private String mPrefix;

	public AmountView(Context context) {
		super(context);
		init();
	}

	public AmountView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.AmountView, 0, 0);

		try {
			mAmount = a.getFloat(R.styleable.AmountView_amount, 0);
			// Without these attributes, or in the one-argument constructor, amount, size and
			// spacing stay 0 and the prefix stays null.
			mBlockSize = a.getDimension(R.styleable.AmountView_size, 0);
			mSpacing = a.getDimension(R.styleable.AmountView_spacing, 0);
			mPrefix = a.getString(R.styleable.AmountView_prefix);
		} finally {
			a.recycle();
		}

		init();
	}

	public AmountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.AmountView, 0, 0);

		try {
			mAmount = a.getFloat(R.styleable.AmountView_amount, 0);
			mBlockSize = a.getDimension(R.styleable.AmountView_size, 0);
			mSpacing = a.getDimension(R.styleable.AmountView_spacing, 0);
			mPrefix = a.getString(R.styleable.AmountView_prefix);
		} finally {
			a.recycle();
		}

		init();
	}

	public float getAmount() {
		return mAmount;
	}

	private int getSuggestedHeight() {
		return (int) mBlockHeight;
	}

	private int getSuggestedWidth() {
		// Each digit and each prefix character takes one block width, and getTotalSpacing adds the
		// gaps separately: "$" and "250" with 20px blocks give 4 * 20 = 80.
		float w = mText.length() * mBlockSize;
		if (mPrefix != null)
			w += mPrefix.length() * mBlockSize;
		return (int) w;
	}

	private int getTotalSpacing() {
		// The gaps between text characters and the gap after each prefix character: "$" and "250"
		// with 5px spacing give 3 * 5 = 15.
		int prefixLength = mPrefix != null ? mPrefix.length() : 0;
		return (int) ((mText.length() - 1 + prefixLength) * mSpacing);
	}

	private void init() {
		// Blocks are taller than they are wide. A 20px block size gives a 28px height, which is
		// also the whole content height that onMeasure asks for.
		mBlockHeight = mBlockSize * 1.4f;

		// The amount is truncated to an int, not rounded, before formatting, so 250.7 shows as
		// "250" and -3.9 as "-3".
		mText = String.format("%1$d", (int) mAmount);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Align.CENTER);
		// Text size equals the block size, and centre alignment lets onDraw pass the middle of
		// each block as the x coordinate.
		mTextPaint.setTextSize(mBlockSize);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setColor(Color.parseColor("#ADD8E6"));
		mBackgroundPaint.setStyle(Style.FILL);

		mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBottomPaint.setColor(Color.GRAY);
		mBackgroundPaint.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x = mX;

		if (mPrefix != null) {
			int count = mPrefix.length();
			for (int i = 0; i < count; ++i) {
				// Prefix characters advance by the same block-plus-gap step as digits but get no
				// background block.
				canvas.drawText(mPrefix.substring(i, i + 1), mBlockSize / 2f
						+ x, mTextY, mTextPaint);
				x += mBlockSize + mSpacing;
			}
		}

		int count = mText.length();

		for (int i = 0; i < count; ++i) {
			canvas.drawRect(x, mY - mBlockHeight, x + mBlockSize, mY,
					mBackgroundPaint);
			// This draws a 2px gray strip along the bottom of each digit block, over the blue
			// fill.
			canvas.drawRect(x, mY - 2, x + mBlockSize, mY, mBottomPaint);
			canvas.drawText(mText.substring(i, i + 1), mBlockSize / 2f + x,
					mTextY, mTextPaint);
			x += mBlockSize + mSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width adds padding and all gaps to the blocks. resolveSize keeps that value unless the
		// parent's spec is exact or smaller.
		int w = resolveSize(getSuggestedWidth() + getPaddingLeft()
				+ getPaddingRight() + getTotalSpacing(), widthMeasureSpec);
		int h = resolveSize(getSuggestedHeight() + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mX = getPaddingLeft();
		mY = h - getPaddingBottom();
		// The text baseline sits 20% of the block height above the bottom edge, so a 28px block
		// puts it 5.6px up.
		mTextY = mY - (mBlockHeight * 0.2f);
	}

	public void setAmount(float amount) {
		mAmount = amount;
		mText = String.format("%1$d", (int) mAmount);
		invalidate();
		// The digit count can change, so the view needs a new layout for its width as well as a
		// redraw.
		requestLayout();
	}

}
