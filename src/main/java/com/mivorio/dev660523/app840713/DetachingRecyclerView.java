/*
 * A RecyclerView that clears its adapter whenever it leaves the window, so a detached list no
 * longer references that adapter.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Unsets the adapter when the view is detached from the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passing true removes and recycles the views now shown instead of keeping them.
		swapAdapter(null, true);
	}
}
