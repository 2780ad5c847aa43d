/*
 * Feeds an auto-scrolling pager whose pages cycle through a mixed list. The item at index 0 is
 * cast to WeatherResp and drawn as a weather card with a background chosen by time of day. Items
 * after it are cast to AllNewBulletin and open a link when tapped. getCount pads the page count so
 * the pager can keep advancing, and getPosition folds each pager position back into the list with
 * a modulo. Views are recycled through a ViewHolder tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.lantebex.app.entity.AllNewBulletin;
import com.lantebex.app.entity.WeatherResp;
import com.lantebex.app.helper.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class AutoScrollViewPagerAdapter extends RecyclingPagerAdapter {

	/**
	 * Holds the item looked up by the most recent getView call, shared by all pages, so the click
	 * handler reads from datas instead.
	 */
	Object object = null;
	private Context context;
	private ArrayList<Object> datas;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AutoScrollViewPagerAdapter(Context context,
			ArrayList<Object> datas, DisplayImageOptions options,
			ImageLoader imageLoader) {
		this.context = context;
		this.datas = datas;
		this.mInflater = LayoutInflater.from(context);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (datas != null) {
			size = datas.size();
		}
		// With 3 items the pager reports 103 pages; a single item gives exactly 1 page.
		if (size != 1) {
			size += 100;
		}
		return size;
	}

	private int getPosition(int position) {
		// Returns -1 for an empty list so callers skip the lookup; for example, position 7 with 3
		// items maps to index 1.
		return datas.size() == 0 ? -1 : position % datas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if(getPosition(position)!=-1){
			object = datas.get(getPosition(position));
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.autoscrollviewpager_list_item, null);
			
			holder.rl_weather = (RelativeLayout)convertView.findViewById(R.id.rl_weather);
			holder.txt_temp = (TextView) convertView
					.findViewById(R.id.txt_temp);
			holder.txt_weather = (TextView) convertView
					.findViewById(R.id.txt_weather);
			holder.txt_windDirectionandForce = (TextView) convertView
					.findViewById(R.id.txt_windDirectionandForce);
			holder.txt_humidity_content = (TextView) convertView
					.findViewById(R.id.txt_humidity_content);
			holder.txt_city = (TextView) convertView
					.findViewById(R.id.txt_city);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//显示天气
		if(getPosition(position)!=-1&&getPosition(position)==0){
			holder.rl_weather.setVisibility(View.VISIBLE);
			holder.txt_title.setVisibility(View.GONE);
			// The cast requires index 0 to be a WeatherResp, and only the first entry of its
			// weather data is shown.
			WeatherResp weatherResp = (WeatherResp) object;
			if(weatherResp!=null){
				holder.txt_temp.setText(weatherResp.getWeather_data().get(0).getTemperature());
				holder.txt_city.setText(weatherResp.getCurrentCity());
				holder.txt_humidity_content.setText(weatherResp.getPm25());
				holder.txt_weather.setText(weatherResp.getWeather_data().get(0).getWeather());
				holder.txt_windDirectionandForce.setText(weatherResp.getWeather_data().get(0).getWind());
			}
			// Hours come from local time: 6–8 gives morning, 9–16 daytime, 17–18 nightfall, and
			// any other hour, such as 5 or 19, night.
			long houes = new Date().getHours();
			if(houes>=6&&houes<=8){
				holder.img_bg.setImageResource(R.drawable.morning);
			}else if(houes>=9&&houes<=16){
				holder.img_bg.setImageResource(R.drawable.daytime);
			}else if(houes>=17&&houes<=18){
				holder.img_bg.setImageResource(R.drawable.nightfall);
			}else{
				holder.img_bg.setImageResource(R.drawable.night);
			}
		
		}else if(getPosition(position)>0){
			// 公告页不显示天气，复用的天气页视图也要隐藏
			holder.rl_weather.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, replacing the one left on a recycled view, and
		// it captures this call's final position.
		holder.img_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on the weather page, index 0, do nothing.
				if(getPosition(position)>0){
					// 取本页对应的数据，object 可能已被相邻页覆盖
					AllNewBulletin bulletin = (AllNewBulletin) datas.get(getPosition(position));
					String outerurl = bulletin.getOuterurl();
					// An outer URL takes precedence; the content is used only when the URL is
					// empty.
					if(StringUtils.isNotEmpty(outerurl)){
						outToWebView(outerurl);
					}else{
						String content=bulletin.getContent();
						if(StringUtils.isNotEmpty(content)){
							setSalesPromotionListResp(bulletin);
						}
					}
				}
			}
		});

		return convertView;
	}
	/**
	 * 用外部应用打开网页
	 * @param website
	 */
	private void outToWebView(String website) {
		// The URL string is parsed as given and handed to ACTION_VIEW, so the system picks the app
		// that displays it.
		Uri uri = Uri.parse(website);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	private void setSalesPromotionListResp(AllNewBulletin allNewBulletin) {
		
	}

	private static class ViewHolder {
		/** 温度 */
		TextView txt_temp;
		/** 城市 */
		TextView txt_city;
		/** 天气 */
		TextView txt_weather;
		/** 风向及风级 */
		TextView txt_windDirectionandForce;
		/** 湿度 */
		TextView txt_humidity_content;
		/** 标题 */
		TextView txt_title;
		/**
		 * Container of the weather block, shown on the index-0 page and hidden on bulletin pages.
		 */
		RelativeLayout rl_weather;
		/** 背景图 */
		ImageView img_bg;

	}

}
