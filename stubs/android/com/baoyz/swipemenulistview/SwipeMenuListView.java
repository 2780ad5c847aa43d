// Stand-in for SwipeMenuListView (a ListView whose rows reveal a menu on a left swipe), written from this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private final int mSlop;
	private float mDownX, mDownY;
	private int mStartOffset;
	private boolean mSwiping;
	private Row mRow, mOpen;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			int p = pointToPosition((int) mDownX, (int) mDownY);
			View v = p == INVALID_POSITION ? null : getChildAt(p - getFirstVisiblePosition());
			mRow = v instanceof Row ? (Row) v : null;
			if (mOpen != null && mOpen != mRow) {
				mOpen.scroll(0);
				mOpen = null;
			}
			mStartOffset = mRow == null ? 0 : mRow.offset;
			mSwiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwiping && mRow != null && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeStart(mRow.position);
				}
			}
			if (mSwiping) {
				mRow.scroll(mStartOffset - dx);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			// On release the row snaps at once to open or shut, depending on whether it is past
			// half the menu width, and another row touched later closes at once too; the library
			// scrolls there with an animation and also opens on a quick fling.
			mRow.scroll(mRow.offset * 2 > mRow.menuView.getMeasuredWidth() ? mRow.menuView.getMeasuredWidth() : 0);
			mOpen = mRow.offset > 0 ? mRow : null;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(mRow.position);
			}
			return true;
		}
		return false;
	}

	private class Row extends ViewGroup {
		final View content;
		final LinearLayout menuView;
		int position, offset;

		Row(View content, final SwipeMenu menu) {
			super(content.getContext());
			this.content = content;
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView tv = new TextView(getContext());
				tv.setBackground(item.background);
				tv.setText(item.title);
				if (item.titleSize > 0) {
					tv.setTextSize(item.titleSize);
				}
				tv.setTextColor(item.titleColor);
				tv.setGravity(Gravity.CENTER);
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							scroll(0);
							if (mOpen == Row.this) {
								mOpen = null;
							}
						}
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(content);
			addView(menuView);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
			setMeasuredDimension(width, content.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			place();
		}

		private void place() {
			int w = getWidth(), h = getHeight();
			content.layout(-offset, 0, w - offset, h);
			menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), h);
		}

		void scroll(float x) {
			offset = (int) Math.max(0, Math.min(x, menuView.getMeasuredWidth()));
			place();
			invalidate();
		}
	}

	private class MenuAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || row.content != content) {
				if (content.getParent() != null) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				SwipeMenu menu = new SwipeMenu();
				// A fresh SwipeMenu is built for each new row and never gets a view type, which
				// the library sets from the adapter so the creator can vary the menu by row type.
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new Row(content, menu);
			}
			if (mOpen == row) {
				mOpen = null;
			}
			row.scroll(0);
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
