/*
 * Fills the shared record row layout from BonusRecordDetailEntity items: date goes into time,
 * description into detail and amount into money.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.BonusRecordDetailEntity;

import java.util.List;

public class BonusRecordDetailAdapter extends CTHAdapter<BonusRecordDetailEntity> {
	public BonusRecordDetailAdapter(Context context, List<BonusRecordDetailEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.redpackets_record_item, null);
		BonusRecordDetailEntity e = data.get(position);
		// The entity has no identifier, so the id view gets empty text.
		setText(convertView, R.id.id, "");
		setText(convertView, R.id.time, e.getDate());
		setText(convertView, R.id.detail, e.getDescription());
		setText(convertView, R.id.money, e.getAmount());
		return convertView;
	}

	/**
	 * Each id passed here must name a TextView in the row, or the cast fails.
	 */
	private void setText(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}
}
