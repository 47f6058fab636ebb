/*
 * Runs the base screen setup in onCreate, then finds the recycler in the inflated layout and gives
 * it a ColumnGridLayoutManager built with 2.
 */
package com.mivorio.dev660523.app840713;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * Screen whose content is a DetachingRecyclerView laid out in a column grid, above the content
 * ad layout.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
	protected RecyclerView recyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
		// Only valid after initActivity, since that is where the content view is set.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}
}
