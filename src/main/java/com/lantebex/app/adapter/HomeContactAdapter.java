/*
 * Contact list whose rows hide a delete button on the right. Each row is bound through
 * HomeContactSearchAdapter.bindContact, and a tap on the button calls the listener with the row
 * position.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.HomeContactCommonEntity;

import java.util.List;

public class HomeContactAdapter extends CTHAdapter<HomeContactCommonEntity> {

	/**
	 * Called with the tapped button and the position of its row.
	 */
	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position);
	}

	private int rightViewWidth;
	private IOnItemRightClickListener listener;

	public HomeContactAdapter(Context context, List<HomeContactCommonEntity> data, int rightViewWidth,
			IOnItemRightClickListener listener) {
		super(context, data);
		this.rightViewWidth = rightViewWidth;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_contact_item, parent, false);
			// Set only when the row is inflated; recycled rows keep this width.
			convertView.findViewById(R.id.btn_delete).getLayoutParams().width = rightViewWidth;
		}
		// A recycled row may still be scrolled from an earlier item, so it is returned to its
		// start.
		convertView.scrollTo(0, 0);
		HomeContactCommonEntity entity = data.get(position);
		HomeContactSearchAdapter.bindContact(convertView, entity.getAvatar(), entity.getRealname(), entity.getJobName());
		// Rebound on every call so a recycled row reports its current position rather than the one
		// it was built for.
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onRightClick(v, position);
			}
		});
		return convertView;
	}
}
