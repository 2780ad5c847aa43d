/*
 * Image view the user drags with one finger and pinch-zooms with two, by changing one Matrix
 * applied through ScaleType.MATRIX. On the first layout after each new bitmap the matrix is reset
 * so the image covers the square crop area, and later touches post translations and scales onto
 * it. clip() renders the view as shown and cuts out the square whose side is the width minus twice
 * ClipView.BORDERDISTANCE.
 */
package com.lantebex.android.ClipImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片，clip() 截取 ClipView 中间的正方形
 */
public class ClipImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private float lastX, lastY, lastDist;
	/**
	 * Set once the initial fit is applied; setImageBitmap clears it so the next layout fits the
	 * new image.
	 */
	private boolean fitted;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		fitted = false;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (!fitted && d != null && getWidth() > 0) {
			// 初始时图片刚好盖住裁剪框并居中
			fitted = true;
			int side = getWidth() - 2 * ClipView.BORDERDISTANCE;
			// Taking the larger ratio makes the image cover the square: with side 900 and a
			// 600x1200 image, scale is max(1.5, 0.75) = 1.5, giving 900x1800.
			float scale = Math.max((float) side / d.getIntrinsicWidth(), (float) side / d.getIntrinsicHeight());
			matrix.setScale(scale, scale);
			// Centers the scaled image; on a view 1000 wide, a 900-wide image shifts right by
			// (1000 - 900) / 2 = 50.
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
			setImageMatrix(matrix);
		}
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = spacing(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The other of the first two pointers takes over, so lifting one finger does not make
			// the next drag jump.
			int i = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(i);
			lastY = event.getY(i);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float dist = spacing(event);
				// A zero last spacing would divide by zero, so in that case only the new spacing
				// is recorded.
				if (lastDist > 0) {
					matrix.postScale(dist / lastDist, dist / lastDist, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				}
				lastDist = dist;
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			setImageMatrix(matrix);
			break;
		}
		// Consuming every event keeps the later MOVE and UP events of the gesture coming to this
		// view.
		return true;
	}

	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int side = getWidth() - 2 * ClipView.BORDERDISTANCE;
		// The square starts BORDERDISTANCE from the left and is centered vertically, the same area
		// the initial fit covers.
		return Bitmap.createBitmap(bitmap, ClipView.BORDERDISTANCE, (getHeight() - side) / 2, side, side);
	}
}
