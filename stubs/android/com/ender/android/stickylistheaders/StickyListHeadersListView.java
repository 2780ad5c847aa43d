// Stand-in for StickyListHeaders' StickyListHeadersListView (section headers that stick to the top), written from this app's callers.
package com.ender.android.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mAdapter;
	private View mSticky;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mSticky = null;
		super.setAdapter(adapter == null ? null : new HeaderAdapter());
	}

	private boolean startsSection(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		if (mAdapter == null || getChildCount() == 0 || first >= mAdapter.getCount()) {
			return;
		}
		mSticky = mAdapter.getHeaderView(first, mSticky, this);
		mSticky.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mSticky.layout(0, 0, getWidth(), mSticky.getMeasuredHeight());
		int top = 0;
		View next = getChildAt(1);
		if (next != null && first + 1 < mAdapter.getCount() && startsSection(first + 1)) {
			top = Math.min(0, next.getTop() - mSticky.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(0, top);
		mSticky.draw(canvas);
		canvas.restore();
	}

	private class HeaderAdapter implements ListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			}
			View header = mAdapter.getHeaderView(position, row.getChildAt(0), StickyListHeadersListView.this);
			View item = mAdapter.getView(position, row.getChildAt(1), row);
			if (row.getChildAt(0) != header || row.getChildAt(1) != item) {
				row.removeAllViews();
				row.addView(header);
				row.addView(item);
			}
			header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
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
