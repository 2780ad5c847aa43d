/*
 * Fills the shared record row from withdrawal maps keyed orderSn, payTime, bank_name, statusName
 * and payAmount.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;

import java.util.HashMap;
import java.util.List;

public class RedpacketsWithdrawRecordAdapter extends CTHAdapter<HashMap<String, String>> {
	public RedpacketsWithdrawRecordAdapter(Context context, List<HashMap<String, String>> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.redpackets_record_item, null);
		HashMap<String, String> e = data.get(position);
		setText(convertView, R.id.id, e.get("orderSn"));
		setText(convertView, R.id.time, e.get("payTime"));
		// A missing key is null and concatenates as the text "null".
		setText(convertView, R.id.detail, e.get("bank_name") + "\n" + e.get("statusName"));
		// A payAmount of "10.00" shows as "10.00元".
		setText(convertView, R.id.money, e.get("payAmount") + "元");
		return convertView;
	}

	private void setText(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}
}
