// Stand-in for salvage's RecyclingPagerAdapter (a PagerAdapter that recycles page views), written from this app's callers.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> mScrap = new ArrayList<View>();

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// One shared scrap list supplies the last destroyed view to any position, whereas salvage
		// keeps scrap views apart by item view type.
		View view = getView(position, mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1), container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mScrap.add((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
