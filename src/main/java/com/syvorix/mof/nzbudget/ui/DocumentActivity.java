/*
 * Shows one document, chosen by a key in the launching intent, inside a single content container.
 * On first creation it loads a DocumentFragment for that key. The IFragmentLoader method lets
 * fragments swap the container's content later. The home button finishes the activity, and
 * analytics sessions follow onStart and onStop.
 */
package com.syvorix.mof.nzbudget.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.app.budget.activities.R;
import com.flurry.android.FlurryAgent;

/**
 * @attr ref com.syvorix.mof.nzbudget.ui.DocumentActivity#EXTRA_DOCUMENT_KEY
 * @attr ref com.syvorix.mof.nzbudget.ui.DocumentFragment#newInstance(String)
 * 
 */
public class DocumentActivity extends SherlockFragmentActivity implements
		IFragmentLoader {

	public static final String EXTRA_DOCUMENT_KEY = "document_key";

	@Override
	public void loadFragment(Fragment f) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, f);
		// No back stack entry, so each load replaces the current fragment outright. A download
		// may finish after the state was saved, so the state may lose this load.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_document);

		getSupportActionBar().setHomeButtonEnabled(true);
		// The home icon is replaced with a back icon, and tapping it finishes the activity.
		getSupportActionBar().setIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		String documentKey = getIntent().getStringExtra(EXTRA_DOCUMENT_KEY);

		// After recreation the restored fragment is kept rather than replaced with a new one for
		// the key.
		if (savedInstanceState == null) {
			DocumentFragment documentFragment = DocumentFragment
					.newInstance(documentKey);
			loadFragment(documentFragment);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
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
