/*
 * Lists bonus records as rows of date and increase amount, with a layout chosen by the type
 * string. For "team", the increase is titled 奖励, and the decrease and total bonus rows are shown
 * and filled. For any other type, including null, the title is 奖金包 and those rows are hidden.
 * Because rows are recycled, every bind sets the title and visibility again.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.BonusEntity;

import java.util.List;

public class BonusRecordAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	List<BonusEntity> data;
	String type;

	public BonusRecordAdapter(Context context, List<BonusEntity> data, String type) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		// The row count is the list size, so data must not be null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bonus_record, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvIncrease = (TextView) convertView.findViewById(R.id.tv_increase);
			holder.tvDecrease = (TextView) convertView.findViewById(R.id.tv_decrease);
			holder.tvTotalBonus = (TextView) convertView.findViewById(R.id.tv_total_bonus);
			holder.tvIncreaseTitle = (TextView) convertView.findViewById(R.id.tv_increase_title);
			holder.llTotalBonus=(LinearLayout) convertView.findViewById(R.id.ll_total_bonus);
			holder.llDecrease=(LinearLayout) convertView.findViewById(R.id.ll_decrease);
			// These defaults match the non-team layout, but getView overwrites them on every bind
			// anyway.
			holder.tvIncreaseTitle.setText("奖金包：");
			holder.llTotalBonus.setVisibility(View.GONE);
			holder.llDecrease.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BonusEntity item = data.get(position);
		String date = item.getDate();
		String increase = item.getIncrease();
		holder.tvDate.setText(date);
		holder.tvIncrease.setText(increase);
		// Calling equals on the literal means a null type falls into the non-team branch instead
		// of throwing.
		if ("team".equals(type)) {
			holder.tvIncreaseTitle.setText("奖励：");
			holder.llTotalBonus.setVisibility(View.VISIBLE);
			holder.llDecrease.setVisibility(View.VISIBLE);
			String totalBonus = item.getTotalBonus();
			String decrease = item.getDecrease();
			holder.tvDecrease.setText(decrease);
			holder.tvTotalBonus.setText(totalBonus);
		}else{
			// Recycled team rows must be reset here, or their decrease and total rows would stay
			// visible.
			holder.tvIncreaseTitle.setText("奖金包：");
			holder.llTotalBonus.setVisibility(View.GONE);
			holder.llDecrease.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static final class ViewHolder {
		TextView tvDate;
		TextView tvIncrease;
		TextView tvDecrease;
		TextView tvTotalBonus;
		TextView tvIncreaseTitle;
		LinearLayout llTotalBonus;
		LinearLayout llDecrease;
	}

}
