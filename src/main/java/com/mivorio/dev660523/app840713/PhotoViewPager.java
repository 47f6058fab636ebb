/*
 * A ViewPager that adds only a public field for other code to track the page view in use.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The detail screen's pager; currentView is the page view in use, cleared on a page change. */
public class PhotoViewPager extends ViewPager {
	/**
	 * Never assigned within this class; null until other code sets it.
	 */
	public View currentView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
