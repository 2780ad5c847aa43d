/*
 * Supplies the base list fragment with a plain pull-to-refresh list view built on the host
 * activity, ignoring the inflater and saved state.
 */
package com.handmark.pulltorefresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(final LayoutInflater inflater,
			final Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
