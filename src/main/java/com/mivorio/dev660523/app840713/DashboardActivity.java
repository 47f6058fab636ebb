/*
 * Base for dashboard screens that adds action-bar, content-ad and share-menu handling on top of
 * MivorioRecyclerActivity. Two abstract flags let subclasses decide whether onCreate hides the
 * action bar and whether it adds a content ad. When the bar is shown, onCreate also finds the
 * activity's position in the configured class-name list. The options menu adds a share action and
 * passes other items to MenuHandler before the superclass.
 */
package com.mivorio.dev660523.app840713;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	/**
	 * -1 means not yet resolved or not found in the list; it stays -1 when the action bar is
	 * hidden.
	 */
	int activityIndex = -1;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isActionBarHidden()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else {
			if (activityIndex == -1) {
				// find this activity's position among the configured activities
				String[] activities = getActivityClassNames();
				String className = getClass().getName();
				// Configured names are relative to the application package, so each is matched
				// after prefixing the package name and a dot.
				String basePackage = getPackageName() + ".";
				int index = -1;
				for (int i = 0, c = activities.length; i < c; i++) {
					if (className.equals(basePackage + activities[i])) {
						index = i;
						break;
					}
				}
				activityIndex = index;
			}
		}
		if (isContentAdEnabled()) {
			AdHelper.addContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
		}
		AdHelper.onActivityCreated();
	}

	abstract protected boolean isContentAdEnabled();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	abstract protected boolean isActionBarHidden();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		final MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (share != null) {
			share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			share.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			final Intent shareTextIntent = ShareIntents.createShareIntent(this);
			startActivity(shareTextIntent);
			return true;
		}
		// Short-circuits: the superclass sees the item only when MenuHandler reports it unhandled.
		return MenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

}
