/*
 * Base list adapter: count and items come straight from data, and subclasses build rows in getView
 * with mInflater, created once from the context.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，data为调用方传入的同一个列表
 */
public abstract class CTHAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data;
	protected LayoutInflater mInflater;

	public CTHAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}
}
