/*
 * Pans and zooms its image through one Matrix owned by this view. Every touch event first goes to
 * a ScaleGestureDetector, whose onScale scales the matrix about the fingers' focus. onTouchEvent
 * then drags the image by the difference from the last touch point. fitImage resets the matrix
 * whenever the bitmap or the view size changes. Each move or zoom ends in moved, which applies the
 * matrix, redraws the view and tells the listener.
 */
package com.brarelia.call.myfamilyshapecube.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The crop dialog's image: drawn through a matrix, moved by dragging one finger and zoomed by
 * pinching two. A new image starts centred and fitted inside the view.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		/** Called each time the image moves or zooms. */
		void onMove();
	}

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener touchImageViewListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With MATRIX, the view draws the drawable through setImageMatrix instead of fitting it
		// itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Scaling about the focus point keeps the spot between the fingers fixed
						// on screen; a factor of 1.1 grows the image by a tenth around that spot.
						matrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						moved();
						return true;
					}
				});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
		touchImageViewListener = l;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// This replaces any earlier pan and zoom with the fitted matrix. Before layout the view's
		// size is 0, and onSizeChanged fits the image later.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// CENTER keeps the aspect ratio. For example, a 300 by 200 image in a 240 by 240 view is
		// scaled by 0.8 to 240 by 160 and moved down 40 to centre it.
		matrix.setRectToRect(
				new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, including those the switch below ignores, so it can
		// follow pointers going down and up.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// There is no drag while a pinch is under way or two fingers are down, so the image
			// does not jump between fingers.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				moved();
			}
			// last is updated on every move, also during a pinch, so a drag that follows starts
			// from the current point.
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The drag goes on from the finger that stays down.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			// If the lifted finger is index 0, index 1 stays; otherwise index 0 stays. For
			// example, lifting the second of two fingers keeps the first as the drag point.
			last.set(event.getX(stays), event.getY(stays));
			break;
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void moved() {
		setImageMatrix(matrix);
		invalidate();
		if (touchImageViewListener != null) {
			touchImageViewListener.onMove();
		}
	}
}
