package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView that sizes itself from its drawable's aspect ratio. It can also be capped by a
 * fraction of the size of a chosen ancestor view.
 */
public class AspectRatioImageView extends ImageView {

	private final boolean useWidthRatio;
	private final boolean useHeightRatio;

	private final int ratioParentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray imageAttrs = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// Bit 1 of the mode attribute turns on width-driven sizing and bit 2 turns on
		// height-driven sizing. A value of 3 sets both, which fits the image inside the available
		// box.
		useWidthRatio = (imageAttrs.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
		useHeightRatio = (imageAttrs.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
		// NO_ID means no ancestor is named, so no cap applies.
		ratioParentId = imageAttrs.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
		widthRatio = imageAttrs.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = imageAttrs.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
		imageAttrs.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
		final int paddingVertical = getPaddingTop() + getPaddingBottom();

		// These are content sizes without padding. Padding is added back when the exact specs are
		// built.
		double width = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
		double height = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;

		// limit width/height by the "ratioParent" view
		do {
			// No cap applies without an ancestor id, or when both ratios are 1.
			if (ratioParentId == View.NO_ID || (widthRatio == 1.0f && heightRatio == 1.0f)) {
				break;
			}
			// find parent that corresponds to "ratioParent"
			View ratioParentView = (View) getParent();
			while (ratioParentView != null) {
				if (ratioParentView.getId() == ratioParentId) {
					ViewGroup.LayoutParams lp = ratioParentView.getLayoutParams();
					if (lp != null) {
						double ratioParentWidth;
						// A positive layout size is a fixed size and is used directly.
						// MATCH_PARENT and WRAP_CONTENT are negative, so the ancestor's last
						// measured size is used instead, which is 0 if it has not been measured
						// yet.
						if (lp.width > 0) {
							ratioParentWidth = lp.width * widthRatio - paddingHorizontal;
						} else {
							ratioParentWidth = ratioParentView.getMeasuredWidth() * widthRatio - paddingHorizontal;
						}
						double ratioParentHeight;
						if (lp.height > 0) {
							ratioParentHeight = lp.height * heightRatio - paddingVertical;
						} else {
							ratioParentHeight = ratioParentView.getMeasuredHeight() * heightRatio - paddingVertical;
						}
						// A non-positive cap is ignored, and a cap can only shrink the size, never
						// grow it.
						if (ratioParentWidth > 0 && width > ratioParentWidth) {
							width = ratioParentWidth;
						}
						if (ratioParentHeight > 0 && height > ratioParentHeight) {
							height = ratioParentHeight;
						}
					}
					// Only the nearest ancestor with the id is used. If none matches, the sizes
					// stay as they were.
					break;
				}
				ratioParentView = (View) ratioParentView.getParent();
			}

		} while (false);

		final Drawable d = getDrawable();

		if (d == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		if (useWidthRatio && useHeightRatio) {
			// fit view to place of screen
			double imgWidth = d.getIntrinsicWidth();
			double imgHeight = d.getIntrinsicHeight();
			// Drawables with no intrinsic size report -1, so those fall back to normal measuring.
			if (imgWidth > 0 && imgHeight > 0) {
				double scaleX = width / imgWidth;
				double scaleY = height / imgHeight;
				// Example: a 300x400 box and a 100x200 image give scaleX 3 and scaleY 2. The
				// smaller scale, 2, gives 200x400 plus padding.
				double scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));

				super.onMeasure(
						MeasureSpec.makeMeasureSpec((int) (scale * imgWidth + 0.5) + paddingHorizontal, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (scale * imgHeight + 0.5) + paddingVertical, MeasureSpec.EXACTLY));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else if (useWidthRatio) {
			// fit view to place of screen
			double imgWidth = d.getIntrinsicWidth();
			if (imgWidth > 0) {
				// The height follows the width. Example: a width of 300 and a 200x100 image give a
				// height of 150. The width is the one the height came from, capped or not.
				super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + width) + paddingHorizontal, widthMode),
						MeasureSpec.makeMeasureSpec((int) (0.5 + width * d.getIntrinsicHeight() / imgWidth) + paddingVertical, MeasureSpec.EXACTLY));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else if (useHeightRatio) {
			// fit view to place of screen horizontally
			double imgHeight = d.getIntrinsicHeight();
			if (imgHeight > 0) {
				// The width follows the height. Example: a height of 150 and a 200x100 image give
				// a width of 300. The height is the one the width came from, capped or not.
				super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + height * d.getIntrinsicWidth() / imgHeight) + paddingHorizontal, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (0.5 + height) + paddingVertical, heightMode));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
