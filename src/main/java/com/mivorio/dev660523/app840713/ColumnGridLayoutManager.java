/*
 * Sets a grid's column count from the RecyclerView's width and keeps the constructor's count as
 * the base. Each attach to a window recomputes the count from that base. A view that has not been
 * laid out yet gets a layout listener that recomputes the count later. The view is held weakly and
 * cleared on detach, so a calculation made while detached returns the base.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	protected int columnCount;

	/**
	 * Weak, so the manager doesn't keep the view reachable; it holds null while detached.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// The first count given (the constructor's) stays the base of every recalculation, so a
		// computed count never becomes the base for the next one.
		if (this.columnCount == 0) this.columnCount = spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		this.recyclerViewRef = new WeakReference<RecyclerView>(view);
		// The reference is set first because calculateSpanCount reads it.
		setSpanCount(calculateSpanCount(this.columnCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		this.recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	protected final int calculateSpanCount(int defaultCount) {
		int result = defaultCount;
		RecyclerView recyclerView = this.recyclerViewRef.get();
		if (recyclerView == null) return result;
		if (recyclerView.getWidth() == 0) {
			// not laid out yet: recalculate once the layout is done
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return result;
		} else {
			Context context = recyclerView.getContext();
			if (ScreenUtils.hasAdaptiveColumns(context)) {
				final int containerWidth = recyclerView.getWidth();
				// Example: a reference width of 720 over a base of 2 prefers 360. In a 1080
				// container, 2 columns give 540 (diff 180), 3 give 360 (diff 0) and 4 give 270
				// (diff 90, rising), so 3 is picked.
				final int preferredItemWidth = ScreenUtils.getReferenceWidth(context) / result;

				// pick the column count whose item width is closest to the preferred one
				int currentDiff = Integer.MAX_VALUE;
				int prevDiff = Integer.MAX_VALUE;
				int currentCount = result;
				int testCount = 0;
				// Tries counts from the base up to the base plus 8, so the result is never below
				// the base. It stops early once the difference starts to grow.
				for (;testCount < 9; testCount++) {
					final int testItemCount = defaultCount + testCount;
					final int testItemWidth = containerWidth / testItemCount;
					final int itemDiff = Math.abs(testItemWidth - preferredItemWidth);
					if (itemDiff < currentDiff) {
						currentDiff = itemDiff;
						currentCount = testItemCount;
					} else if (itemDiff > prevDiff) {
						result = currentCount;
						break;
					}
					prevDiff = itemDiff;
				}
				result = currentCount;

			}

			return result;
		}
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			// Removes itself before recalculating. If the width is still zero, calculateSpanCount
			// registers a fresh listener, so the recalculation is retried after each layout until
			// the view has a width.
			final View view = this.recyclerView;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(ColumnGridLayoutManager.this.columnCount));
		}
	}
}
