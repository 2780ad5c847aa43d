/*
 * Builds a "more" menu screen of three titled sections, each a grid of menu items stacked inside
 * one vertical LinearLayout. onCreate binds the views, fills the shared image array with one
 * placeholder and reads the screen width. Both steps must come before prepareData, which copies
 * the images into items and passes the width to each GridAdapter. prepareData splits the 25 names
 * into groups of 11, 10 and 4 and pads each group to a multiple of four with empty items. It then
 * inflates one titled grid per group and gives each grid a fixed height so that all its rows show.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.GridAdapter;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.entity.MoreMenuEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "MoreMenuAvtivity";
	private int screenWidth;
	private DisplayImageOptions options;
	private LinearLayout linearlayout;
	
	private LinearLayout lin_back;
	private TextView tv_title;
	
	private String[] nameArray = new String[] {"E缴费", "E维修", "E投诉", "E通知", "E评价", "E装修", "E租房","E能源", "E家访", "E理财", "E贷款", "手机充值", "火车票", "电影票", "彩票", "机票", "旅游酒店", "鲜花礼品", "在线保险", "电信宽带", "联想服务", "海外直购", "天天团", "天天好运", "超市"};
	/**
	 * Sized from nameArray so every offset index used in prepareData stays in range; each entry is
	 * 0 until onCreate fills it.
	 */
	private int[] imageArray = new int[nameArray.length];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_menu_activity);
		prepareView();
		java.util.Arrays.fill(imageArray, R.drawable.placeholder2);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		prepareData();
	}
	
	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更多");
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
	}

	private void prepareData() {
					List<MoreMenuEntity> data = new ArrayList<MoreMenuEntity>();
					
					MoreMenuEntity housekeeperEntity = new MoreMenuEntity();
					housekeeperEntity.setName("管家服务");
					ArrayList<MenuItemEntity> housekeeperArray = new ArrayList<MenuItemEntity>();
					// First section takes names 0 to 10.
					for (int i = 0; i < 11; i++) {
						MenuItemEntity menuItemEntity = new MenuItemEntity();
						menuItemEntity.setName(nameArray[i]);
						menuItemEntity.setAct("proto");
						menuItemEntity.setProto("com.melrivex.colourlifepm.activity.SpaceActivity");
						menuItemEntity.setImg(imageArray[i]);
						housekeeperArray.add(menuItemEntity);
					}
					housekeeperEntity.setAttr(housekeeperArray);
					data.add(housekeeperEntity);
					
					MoreMenuEntity lifeEntity = new MoreMenuEntity();
					lifeEntity.setName("生活服务");
					ArrayList<MenuItemEntity> lifeArray = new ArrayList<MenuItemEntity>();
					// Second section takes names 11 to 20, hence the offset of 11.
					for (int i = 0; i < 10; i++) {
						MenuItemEntity menuItemEntity = new MenuItemEntity();
						menuItemEntity.setName(nameArray[i+11]);
						menuItemEntity.setAct("proto");
						menuItemEntity.setProto("com.melrivex.colourlifepm.activity.SpaceActivity");
						menuItemEntity.setImg(imageArray[i+11]);
						lifeArray.add(menuItemEntity);
					}
					lifeEntity.setAttr(lifeArray);
					data.add(lifeEntity);
					
					MoreMenuEntity exclusiveEntity = new MoreMenuEntity();
					exclusiveEntity.setName("专属服务");
					ArrayList<MenuItemEntity> exclusiveArray = new ArrayList<MenuItemEntity>();
					// Third section takes names 21 to 24; 11 + 10 + 4 = 25 matches nameArray, so
					// changing a count means shifting the later offsets or indexing throws
					// ArrayIndexOutOfBoundsException.
					for (int i = 0; i < 4; i++) {
						MenuItemEntity menuItemEntity = new MenuItemEntity();
						menuItemEntity.setName(nameArray[i+21]);
						menuItemEntity.setAct("proto");
						menuItemEntity.setProto("com.melrivex.colourlifepm.activity.SpaceActivity");
						menuItemEntity.setImg(imageArray[i+21]);
						exclusiveArray.add(menuItemEntity);
					}
					exclusiveEntity.setAttr(exclusiveArray);
					data.add(exclusiveEntity);
					
					
					for (int i = 0; i < data.size(); i++) {
						MoreMenuEntity moreMenuEntity = data.get(i);
						View view = getGridView(moreMenuEntity.getName(), moreMenuEntity.getAttr());
						linearlayout.addView(view);
						// Read only after addView: the item is inflated with a null root and has
						// no params until LinearLayout supplies its own, which makes this cast
						// valid and gives a 15-pixel gap below each section.
						LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
						params.setMargins(0, 0, 0, 15);
						view.setLayoutParams(params);
					}
	}

	/**
	 * 生成gridView
	 * @param gridResps
	 * @return
	 */
	private View getGridView(String name, List<MenuItemEntity> gridResps) {
		// Pads the caller's list in place to full rows of four, e.g. 11 items gives 11 % 4 = 3, so
		// one empty item is added (12); 10 gets two; 4 gets none; a null or empty list is not
		// padded.
		if(gridResps != null)
			if(gridResps.size() > 0) {
				if(gridResps.size()%4 != 0) {
					int index = 4-gridResps.size()%4;
					for (int i = 0; i < index; i++) {
						MenuItemEntity menuItemEntity = new MenuItemEntity();
						gridResps.add(menuItemEntity);
					}
				}
			}
		// A null root means no layout params are attached here.
		View view = LayoutInflater.from(this).inflate(R.layout.more_menu_view_item, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(name);
		GridAdapter gridAdapter = new GridAdapter(MoreMenuActivity.this, gridResps, options, imageLoader, screenWidth);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		gridview.setAdapter(gridAdapter);
		// Fixes the grid's height so the whole grid shows inside the outer layout.
		setAbsListViewHeightBasedOnChildren(gridview);
		return view;
	}
	
	/**
	 * GridView显示不全解决方案
	 * @param absListView
	 */
	private void setAbsListViewHeightBasedOnChildren(AbsListView absListView) {
        // 获取GridView的適配器
        ListAdapter listAdapter = absListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // An empty adapter leaves the height unchanged.
        if ((listAdapter.getCount()) <= 0)
            return;
        int totalHeight = 0;
        int count = listAdapter.getCount();
        
        // Only the first item is measured, with unspecified size in both dimensions, and every row
        // is assumed to be that tall.
        View listItem = listAdapter.getView(0, null, absListView);
        listItem.measure(0, 0);

        if (absListView instanceof ListView) {
            // Lists allow one pixel less than the measured height per item.
            totalHeight = (listItem.getMeasuredHeight() - 1 ) * count;
        } else if (absListView instanceof GridView) {
            // 每行4个元素
            int row = 1;
            // Rows are count divided by four, rounded up: 12 items gives 11 / 4 + 1 = 3 rows; 1
            // item gives 1 row.
            row = (count - 1) / 4 + 1;
            totalHeight = listItem.getMeasuredHeight() * row;
        }
        Log.i(TAG, "totalHeight = " + totalHeight);

        // 设置该GridView的显示高度
        ViewGroup.LayoutParams params = absListView.getLayoutParams();
        params.height = totalHeight;
        absListView.setLayoutParams(params);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 覆写基类返回键
	 */
	@Override
	void backClicked() {
		// If the loading indicator is showing, back only hides it; otherwise it sets the inherited
		// isBackAllowed flag.
		if(this.isShowingLoading()) {
			this.hideLoading();
		} else {
			isBackAllowed = true;
		}
	}

}
