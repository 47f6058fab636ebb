/*
 * Receives the position of a tapped photo so its detail can open.
 */
package com.mivorio.dev660523.app840713;

public interface PhotoClickListener {
	void openPhotoDetail(int position);
}
