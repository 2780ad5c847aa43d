// Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView, written from this app's callers.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The view returned here is a plain ExpandableListView, while the library returns its own
		// internal subclass of it.
		return new ExpandableListView(context, attrs);
	}
}
