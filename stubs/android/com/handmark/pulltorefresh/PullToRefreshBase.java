// Stand-in for Android-PullToRefresh's PullToRefreshBase, written from this app's callers.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The library's view is a LinearLayout over any View that slides the whole content to reveal
 * animated loading layouts; here T must be a ListView, and the indicators are plain text rows
 * added as the list's header and footer, so the content never moves.
 */
public abstract class PullToRefreshBase<T extends ListView> extends FrameLayout {

	public enum Mode {
		/**
		 * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY, which this enum lacks.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends ListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends ListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader, mFooter;
	private final int mSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing, mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(android.R.id.list);
		mHeader = indicator(context);
		mFooter = indicator(context);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(mHeader);
		mRefreshableView.addHeaderView(frame, null, false);
		frame = new FrameLayout(context);
		frame.addView(mFooter);
		mRefreshableView.addFooterView(frame, null, false);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A release triggers past a fixed 60dp of raw finger travel, where the library compares
		// the pull, damped by a friction factor, with the header or footer size.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	private static TextView indicator(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mRefreshableView.setEmptyView(emptyView);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private boolean allows(boolean fromStart) {
		return mMode == Mode.BOTH || mMode == (fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
	}

	private boolean isAtStart() {
		View first = mRefreshableView.getChildAt(0);
		return first == null || mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop();
	}

	private boolean isAtEnd() {
		int count = mRefreshableView.getChildCount();
		return count == 0 || mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& mRefreshableView.getChildAt(count - 1).getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}

	private boolean pullStarts(float dy) {
		return !mRefreshing && (dy > mSlop && allows(true) && isAtStart() || dy < -mSlop && allows(false) && isAtEnd());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			mPulling = pullStarts(ev.getY() - mDownY);
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling) {
				mPulling = pullStarts(dy);
			}
			if (mPulling) {
				TextView tv = dy > 0 ? mHeader : mFooter;
				tv.setText(Math.abs(dy) > mThreshold ? "松开刷新" : dy > 0 ? "下拉刷新" : "上拉加载更多");
				tv.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				onRefreshComplete();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > mThreshold) {
					onPullReleased(dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
				}
			}
			return true;
		}
		return true;
	}

	/** What a pull released past the threshold does; from is PULL_FROM_START (down at the top) or PULL_FROM_END (up at the bottom). */
	public void onPullReleased(Mode from) {
		boolean fromStart = from != Mode.PULL_FROM_END;
		if (mRefreshing || !allows(fromStart)) {
			return;
		}
		mRefreshing = true;
		TextView tv = fromStart ? mHeader : mFooter;
		tv.setText(fromStart ? "正在刷新…" : "正在加载…");
		tv.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
