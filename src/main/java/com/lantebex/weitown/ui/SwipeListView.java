/*
 * A ListView whose rows can be swiped left to reveal a strip rightViewWidth pixels wide (80dp) on
 * the right, done by scrolling the row view itself. At most one row, shownView, stays open. A
 * touch on another row, or outside the open row's strip, closes it and swallows that whole
 * gesture. onInterceptTouchEvent takes the gesture once a horizontal move starts on a row, and
 * onTouchEvent then follows the finger and snaps the row open or shut on release.
 */
package com.lantebex.weitown.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private int rightViewWidth;
	private int touchSlop;
	private boolean headerViewCanSwipe = true;
	private float downX, downY;
	private View pressedView, shownView;
	/**
	 * swiping means this gesture drags pressedView sideways; closing means this gesture only
	 * closed a row, so its events are eaten until UP or CANCEL.
	 */
	private boolean swiping, closing;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setHeaderViewCanSwipe(boolean canSwipe) {
		headerViewCanSwipe = canSwipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pressedView is the visible child under the finger, or null for empty space or for
			// header rows when headerViewCanSwipe is false.
			pressedView = position == INVALID_POSITION || (!headerViewCanSwipe && position < getHeaderViewsCount())
					? null : getChildAt(position - getFirstVisiblePosition());
			if (shownView != null && shownView.getScrollX() != 0
					&& (shownView != pressedView || downX < getWidth() - rightViewWidth)) {
				shownView.scrollTo(0, 0);
				shownView = null;
				closing = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedView != null && isHorizontalMove(ev)) {
				swiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isHorizontalMove(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// A move counts as horizontal when it is past the touch slop and larger in x than in y.
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (closing) {
			closing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			return true;
		}
		if (pressedView != null && action == MotionEvent.ACTION_MOVE && !swiping) {
			if (isHorizontalMove(ev)) {
				swiping = true;
				// A copied CANCEL makes the ListView drop its own press and scroll tracking before
				// the row takes over.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			} else if (Math.abs(ev.getY() - downY) > touchSlop) {
				// A vertical move past the slop gives this gesture to normal list scrolling.
				pressedView = null;
			}
		}
		if (swiping) {
			// An open row starts at rightViewWidth, so dragging right closes it; x is clamped to
			// 0..rightViewWidth.
			int start = pressedView == shownView ? rightViewWidth : 0;
			int x = Math.max(0, Math.min(rightViewWidth, start - (int) (ev.getX() - downX)));
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				// Snaps at half width; e.g. width 240 with an open row dragged +100: x = 140, and
				// since 140 > 120 it snaps back open at 240.
				x = x > rightViewWidth / 2 ? rightViewWidth : 0;
				shownView = x > 0 ? pressedView : null;
			}
			pressedView.scrollTo(x, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
