/*
 * Builds one detail page from its arguments bundle, which supplies the path, title, caption and
 * caption visibility in onCreateView. setCaptionsVisible writes the new visibility back into the
 * arguments before touching the view, so a recreated page shows the captions as last set, and a
 * call made before the view exists still takes effect once it is created.
 */
package com.mivorio.dev660523.app840713;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, fitted to the page, with its title and caption. The
 * photo is registered for the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Keys of the arguments bundle, the only page state that outlives the fragment instance.
	 */
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private PhotoLoader loader;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsVisible, PhotoLoader loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.loader = loader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = page.findViewById(R.id.caption_panel);
		// No animation on creation: the panel appears directly in its saved state.
		setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
		// A page restored by the fragment manager comes back without the loader it was made with.
		if (loader == null) {
			loader = PhotoLoader.create(getActivity());
		}
		loader.load(args.getString(ARG_PATH), photo);
		// A long press on the photo then opens the activity's context menu.
		getActivity().registerForContextMenu(photo);
		return page;
	}

	public void setCaptionsVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		// Before onCreateView has run, only the saved value changes.
		if (captionPanel == null) {
			return;
		}
		final int visibility = visible ? View.VISIBLE : View.GONE;
		// Stops a fade still running; a cancelled animation skips its end action, so an earlier
		// fade can't apply a stale visibility afterwards.
		captionPanel.animate().cancel();
		if (animate) {
			// Shown while it fades, then given its final visibility.
			captionPanel.setVisibility(View.VISIBLE);
			// Showing fades from 0 to 1, hiding from 1 to 0.
			captionPanel.setAlpha(visible ? 0f : 1f);
			captionPanel.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
				@Override
				public void run() {
					captionPanel.setVisibility(visibility);
				}
			});
		} else {
			// Restores full alpha, which a cancelled fade may have left partway.
			captionPanel.setAlpha(1f);
			captionPanel.setVisibility(visibility);
		}
	}
}
