// Stand-in for Android-PullToRefresh's PullToRefreshListView, written from this app's callers.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, null);
		setMode(mode);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The view returned here is a plain ListView, while the library returns its own internal
		// ListView subclass.
		return new ListView(context, attrs);
	}
}
