/*
 * Draws its image through one Matrix that every step edits. fitImage rebuilds it whenever the
 * drawable or the view size changes, pinches and changeZoom post scales about a focus point, and
 * one-finger moves post translations. mScale holds only the zoom relative to the fitted size, so
 * zoom can clamp it between the min and max scales. It can also show and dismiss a loading dialog.
 */
package com.lanranor.framework.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.lanranor.mobleeone.R;

/**
 * An ImageView whose image is fitted into the view and can then be zoomed, by pinching or by
 * changeZoom, between the scales given to setScales (1 is the fitted size), and dragged.
 */
public class TouchImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private float mMinScale = 1f;
	private float mMaxScale = 3f;
	/**
	 * Zoom relative to the fitted image; fitImage resets it to 1, so a new drawable or a resize
	 * drops any zoom and drag.
	 */
	private float mScale = 1f;
	private float mLastX, mLastY;
	private final ScaleGestureDetector mScaleDetector;
	private ProgressDialog mProgressDialog;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	public void setScales(float min, float max) {
		mMinScale = min;
		mMaxScale = max;
	}

	/** Multiplies the zoom by factor around the view's centre, kept within the scales. */
	public void changeZoom(float factor) {
		zoom(factor, getWidth() / 2f, getHeight() / 2f);
	}

	public void startProgressDialog() {
		mProgressDialog = ProgressDialog.show(getContext(), null,
				getContext().getString(R.string.loading_message), true);
	}

	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning only with one finger and no pinch in progress keeps a pinch from also moving
			// the image; the last point is still updated so the next drag step starts from here.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}

	/** Scales the image to fit the view, centred, at zoom 1. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		mMatrix.reset();
		mScale = 1f;
		if (drawable != null && getWidth() > 0 && getHeight() > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
			// The smaller ratio makes the whole image fit: a 200x100 image in a 400x400 view gives
			// min(2, 4) = 2, drawn 400x200 and moved down 100 to centre it.
			float fit = Math.min(getWidth() / dw, getHeight() / dh);
			mMatrix.setScale(fit, fit);
			mMatrix.postTranslate((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2);
		}
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps the new zoom, then turns factor into the step actually taken: at mScale 2.5 with
		// max 3, a pinch factor of 1.5 gives scale 3 and a posted factor of 1.2.
		float scale = Math.max(mMinScale, Math.min(mMaxScale, mScale * factor));
		factor = scale / mScale;
		mScale = scale;
		mMatrix.postScale(factor, factor, focusX, focusY);
		setImageMatrix(mMatrix);
	}
}
