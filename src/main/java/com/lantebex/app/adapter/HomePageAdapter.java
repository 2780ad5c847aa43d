/*
 * Supplies a fixed list of ready-made page views to a ViewPager. Each position maps onto the list
 * through position % size, so the pages are the list's own view objects. Those views are added to
 * and removed from the pager's container directly.
 */
package com.lantebex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomePageAdapter extends PagerAdapter {

	private List<View> pageList;

	public HomePageAdapter(List<View> pageList) {
		this.pageList = pageList;
	}
	@Override
	public int getCount() {
		return pageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity check
		// matches them.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added for that index.
		container.removeView(pageList.get(position % pageList.size()));

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
		// all pages are rebuilt.
		return POSITION_NONE;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// A View can have only one parent, so one still attached elsewhere is detached before
			// being added. Any exception is printed, and the view is still returned.
			if (pageList.get(position % pageList.size()).getParent() == null) {
				container.addView(pageList.get(position % pageList.size()));
			} else {
				((ViewGroup) pageList.get(position % pageList.size()).getParent()).removeView(pageList.get(position % pageList.size()));
				container.addView(pageList.get(position % pageList.size()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageList.get(position % pageList.size());
	}
}
