/*
 * Sets up each screen in a fixed order and gives subclasses hooks for theme, layout, title, Up
 * button and ads. initActivity is meant to be called from onCreate after super.onCreate, as
 * MivorioRecyclerActivity does, and options items go first to MenuHandler, then to the framework.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. initActivity applies the theme, the content layout, the title and
 * the Up button; the screens override the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether an ad network is on. "none" is the network that shows no ads.
	 */
	public static final class AdNetworkChecker {
		public boolean isEnabled(Context context, String network) {
			// Any value other than "none", null included, counts as enabled.
			return !"none".equals(network);
		}
	}

	protected void initActivity() {
		// The theme goes in before setContentLayout, since views inflated earlier would not pick
		// it up.
		setTheme(getThemeStyle());
		setContentLayout();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is null when the theme has no action bar.
		if (actionBar != null && isBackEnabled()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	protected abstract void setContentLayout();

	protected int getThemeStyle() {
		return MenuHandler.getThemeId(this);
	}

	protected String getActivityTitle() {
		return String.valueOf(getTitle());
	}

	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isBackEnabled() {
		return true;
	}

	protected boolean isAdsEnabled() {
		return false;
	}

	public void refreshAds() {
	}

	protected String getScreenName() {
		return getClass().getSimpleName();
	}

	protected String getActivityType() {
		return "";
	}

	protected boolean hasCustomLayout() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is handled, and the activity finished, before the framework sees the item.
		return MenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
}
