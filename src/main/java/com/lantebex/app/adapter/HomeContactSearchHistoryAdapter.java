/*
 * Lists search history strings, one per row, with no wrapping layout around the text.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;

import java.util.List;

public class HomeContactSearchHistoryAdapter extends CTHAdapter<String> {

	public HomeContactSearchHistoryAdapter(Context context, List<String> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_contact_search_history_item, parent, false);
		}
		((TextView) convertView).setText(data.get(position));
		return convertView;
	}
}
