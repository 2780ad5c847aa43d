/*
 * A ViewPager that turns one page at a time on a timer and can slow its page animation.
 * startAutoScroll schedules scrollTask on a Handler bound to the thread that created the view;
 * each run calls scrollOnce and posts itself again after interval ms, until stopAutoScroll removes
 * it. dispatchTouchEvent pauses the timer while a finger is down and resumes it on release. In
 * slideBorderMode 1 it also jumps to the opposite end when the user drags past the first or last
 * page. The constructor replaces the pager's private Scroller through reflection, so every scroll
 * duration is multiplied by scrollDurationFactor.
 */
package com.lantebex.weitown.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * Delay in ms between automatic page turns; a new value takes effect at the next scheduling.
	 */
	private long interval = 1500;
	private boolean isAutoScroll = false;
	/**
	 * Set only when a touch paused an active auto-scroll, so releasing the finger resumes
	 * scrolling only in that case and never starts it when it was off.
	 */
	private boolean isStopByTouch = false;
	private boolean stopScrollWhenTouch = true;
	private boolean isCycle = true;
	private boolean isBorderAnimation = true;
	private int slideBorderMode = 0;// 1: 在首尾页继续滑动时循环到另一端
	/**
	 * Multiplier for the page-change animation time: 3 turns a 200 ms scroll into 600 ms. It has
	 * no effect if the reflective Scroller swap failed.
	 */
	private double scrollDurationFactor = 1;
	private float downX;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Posting again from inside run keeps one repeating chain; startAutoScroll removes
			// pending posts first, so repeated starts do not create parallel chains.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 换上可放慢滑动的 Scroller
		try {
			// Reads ViewPager's private interpolator and scroller fields by name; if either is
			// missing, the exception is swallowed and the default Scroller keeps its normal speed.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Scales each requested duration and truncates it to int: 250 × 1.5 = 375.
					super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
				}
			});
		} catch (Exception e) {
		}
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With no adapter or only one page there is nothing to rotate, so the timer just keeps
		// firing.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (isCycle) {
			// At the last page it wraps to 0 when cycling, with animation only if
			// isBorderAnimation is set; otherwise it stays on the last page while the timer keeps
			// firing.
			setCurrentItem(0, isBorderAnimation);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopScrollWhenTouch) {
			// Only a press during active auto-scroll counts as a pause, so a release resumes only
			// what a touch stopped.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		if (slideBorderMode == 1 && getAdapter() != null) {
			int count = getAdapter().getCount();
			int current = getCurrentItem();
			if (action == MotionEvent.ACTION_DOWN) {
				// Stores where the drag started so that later MOVE events can tell its direction.
				downX = ev.getX();
			} else if (action == MotionEvent.ACTION_MOVE && count > 1
					&& ((current == 0 && ev.getX() > downX) || (current == count - 1 && ev.getX() < downX))) {
				// count - current - 1 maps one edge to the other: with 5 pages, 0 becomes 4 and 4
				// becomes 0.
				setCurrentItem(count - current - 1, isBorderAnimation);
				// Keeps parent views from taking over the gesture after the jump.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		// Every event still goes on to ViewPager, so normal swiping keeps working alongside the
		// handling above.
		return super.dispatchTouchEvent(ev);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	public void setScrollDurationFactor(double scrollDurationFactor) {
		this.scrollDurationFactor = scrollDurationFactor;
	}
}
