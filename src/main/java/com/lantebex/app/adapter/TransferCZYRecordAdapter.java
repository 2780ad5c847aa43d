/*
 * Fills the shared record row from TransferCZYRecordEntity items, stacking two values on separate
 * lines in the time and detail fields.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.TransferCZYRecordEntity;

import java.util.List;

public class TransferCZYRecordAdapter extends CTHAdapter<TransferCZYRecordEntity> {
	public TransferCZYRecordAdapter(Context context, List<TransferCZYRecordEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.redpackets_record_item, null);
		TransferCZYRecordEntity e = data.get(position);
		setText(convertView, R.id.id, e.getSn());
		setText(convertView, R.id.time, e.getTime() + "\n" + e.getDate());
		setText(convertView, R.id.detail, e.getTitle() + "\n" + e.getGreetings());
		// The amount is shown as an outgoing sum: an amount of "5" reads "-5元", and a null amount
		// reads "-null元".
		setText(convertView, R.id.money, "-" + e.getAmount() + "元");
		return convertView;
	}

	private void setText(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}
}
