/*
 * Binds contact search results into home_contact_search_item rows. bindContact holds the row
 * binding and is shared with HomeContactAdapter, so both row layouts need imageview, tv_name and
 * tv_job.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.entity.HomeContactSearchEntity;
import com.lantebex.app.helper.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeContactSearchAdapter extends CTHAdapter<HomeContactSearchEntity> {

	public HomeContactSearchAdapter(Context context, List<HomeContactSearchEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_contact_search_item, parent, false);
		}
		HomeContactSearchEntity entity = data.get(position);
		bindContact(convertView, entity.getAvatar(), entity.getRealname(), entity.getJobName());
		return convertView;
	}

	/**
	 * Static and package-private so the sibling adapter can reuse it without an instance.
	 */
	static void bindContact(View view, String avatar, String name, String job) {
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		// When StringUtils.isImageLayout rejects avatar, the default header is set explicitly, so
		// a recycled row never keeps the previous contact's picture.
		if (StringUtils.isImageLayout(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, imageview);
		} else {
			imageview.setImageResource(R.drawable.default_header);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_job)).setText(job);
	}
}
