/*
 * Base activity for screens with a left sliding menu and a centred custom title in the action bar.
 * onCreate builds the title view and restores its text from saved state. It then configures the
 * sliding menu and adds the menu fragment once. onSaveInstanceState writes the title back under
 * the same key. The home button toggles the menu, and subclasses change the title through
 * setActionBarTitle.
 */
package com.syvorix.mof.nzbudget.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.view.MenuItem;
import com.app.budget.activities.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class BaseFragmentActivity extends SlidingFragmentActivity {

	private static final String TITLE = "title";

	private TextView mTitleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitleView = new TextView(this);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		if (savedInstanceState != null)
			mTitleView.setText(savedInstanceState.getCharSequence(TITLE));

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		getSupportActionBar().setHomeButtonEnabled(true);
		// The built-in title is hidden and the custom TextView is shown in its place, centred by
		// the layout gravity.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(mTitleView, lp);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		// In margin touch mode the menu opens only by dragging from the screen edge, not from
		// anywhere on the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setShadowWidthRes(R.dimen.activity_horizontal_margin);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindWidthRes(R.dimen.slidingmenu_width);
		sm.setFadeDegree(0.35f);

		setBehindContentView(R.layout.activity_behind);
		String tag = MenuFragment.class.getSimpleName();
		// After recreation the fragment manager has already restored the menu fragment under this
		// tag, so adding it again would stack a second copy.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			MenuFragment menuFragment = MenuFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, menuFragment, tag).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence(TITLE, mTitleView.getText());
	}

	protected void setActionBarTitle(CharSequence title) {
		mTitleView.setText(title);
	}

}
