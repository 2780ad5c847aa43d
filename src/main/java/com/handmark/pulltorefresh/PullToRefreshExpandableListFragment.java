/*
 * Supplies the base list fragment with an expandable pull-to-refresh list view built on the host
 * activity, ignoring the inflater and saved state.
 */
package com.handmark.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
