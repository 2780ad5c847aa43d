/*
 * Resizes and moves this view with layout() instead of an image matrix, so the FIT_XY bitmap
 * stretches to whatever box it gets. Size and position change only after setImageBitMapWh has
 * supplied the screen size, and a plain tap finishes the Activity given to setmActivity. Each
 * gesture is one of three kinds: a second finger makes it a zoom, one finger past the touch slop
 * makes it a drag, and anything else is a tap.
 */
package com.lantebex.weitown.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 查看大图：双指缩放（宽度在屏幕宽的 1~3 倍之间）、放大后拖动，轻点关闭所在界面
 */
public class DragImageView extends ImageView {
	private Activity mActivity;
	private int screenW, screenH;
	private float lastX, lastY, lastDist;
	/**
	 * Both are reset on every ACTION_DOWN; zoomed stays set after the second finger lifts, so
	 * dragging does not resume within that gesture.
	 */
	private boolean moved, zoomed;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setImageBitMapWh(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 放在 (l,t)：比屏幕大的方向限制在屏幕边界内，否则居中 */
	private void place(int l, int t, int w, int h) {
		// Example with screenW 1080: w 2160 and l 200 gives 0, which puts the left edge flush; l
		// -1500 gives -1080; w 1000 is centred at 40.
		l = w > screenW ? Math.max(screenW - w, Math.min(0, l)) : (screenW - w) / 2;
		t = h > screenH ? Math.max(screenH - h, Math.min(0, t)) : (screenH - h) / 2;
		layout(l, t, l + w, t + h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			moved = false;
			zoomed = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = spacing(event);
			zoomed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float dist = spacing(event);
				if (lastDist > 0 && screenW > 0) {
					// Width follows the change in finger distance, clamped to 1–3 screen widths;
					// e.g. width 1080 and distance 200→300 gives 1620. Height keeps the current
					// aspect ratio, and the new box starts centred on the old centre.
					int w = (int) Math.max(screenW, Math.min(screenW * 3, getWidth() * dist / lastDist));
					int h = w * getHeight() / getWidth();
					place((getLeft() + getRight() - w) / 2, (getTop() + getBottom() - h) / 2, w, h);
				}
				lastDist = dist;
			} else if (!zoomed && screenW > 0) {
				float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
				// Once past the slop, moved stays true, so later small moves still drag.
				if (moved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					moved = true;
					place(getLeft() + (int) dx, getTop() + (int) dy, getWidth(), getHeight());
					lastX = event.getRawX();
					lastY = event.getRawY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && !zoomed && mActivity != null) {
				mActivity.finish();
			}
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
