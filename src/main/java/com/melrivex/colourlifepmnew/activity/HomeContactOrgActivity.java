/*
 * Lets the user browse an organization tree through a breadcrumb bar and a child list.
 * orgTitleDatas holds the path and orgDatas holds the children of its last entry. addOrgTitle
 * redraws the breadcrumbs and loads the last entry's children, so every change of path goes
 * through it. Tapping an org child extends the path, tapping a user opens
 * HomeContactDetailActivity, and tapping an earlier crumb cuts the path back.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.HomeContactOrgAdapter;
import com.lantebex.app.entity.HomeContactOrgEntity;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ContactService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

public class HomeContactOrgActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout lin_back;
	private TextView tv_title;
	private LinearLayout lin_search;
	private LinearLayout lin_contact_header;
	private ListView listview_org;
	private HomeContactOrgAdapter orgAdapter;

	/**
	 * Path from the root entry passed in the intent down to the current org, whose children are
	 * listed. A crumb tap replaces it with a subList view of itself.
	 */
	private List<HomeContactOrgEntity> orgTitleDatas = new ArrayList<HomeContactOrgEntity>();
	/**
	 * Shared with orgAdapter and changed in place with clear and addAll, so the adapter keeps
	 * pointing at the same list.
	 */
	private ArrayList<HomeContactOrgEntity> orgDatas = new ArrayList<HomeContactOrgEntity>();

	private ContactService contactService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_org_activity);
		prepareView();
		prepareData();
	}

	private void prepareView() {
		// 返回
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("通讯录");
		// 跳转到搜索界面
		lin_search = (LinearLayout) findViewById(R.id.lin_search);
		lin_search.setOnClickListener(this);

		lin_contact_header = (LinearLayout) findViewById(R.id.lin_contact_header);

		// 显示子行政区域的listview
		listview_org = (ListView) findViewById(R.id.listview_org);
		orgAdapter = new HomeContactOrgAdapter(this, orgDatas);
		listview_org.setAdapter(orgAdapter);
		// 点击行政区域的操作
		// 1.判断类型是org还是user
		// 2.如果是org,将此item添加到行政区域头部，请求此区域里的子数据
		// 3.如果是user,跳转到个人信息界面
		listview_org.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes orgDatas directly, since the adapter was built on it.
				HomeContactOrgEntity homeContactOrgEntity = orgDatas
						.get(position);
				String type = homeContactOrgEntity.getType();
				// Entries of any type other than "org" or "user" do nothing.
				if ("org".equals(type)) {
					orgTitleDatas.add(homeContactOrgEntity);
					addOrgTitle();
				} else if ("user".equals(type)) {
					// 跳转到联系人详情界面
					Intent intent = new Intent(HomeContactOrgActivity.this,
							HomeContactDetailActivity.class);
					intent.putExtra("uid", homeContactOrgEntity.getId());
					startActivity(intent);
				}
			}
		});
	}

	private void prepareData() {
		HomeContactOrgEntity homeContactOrgEntity = (HomeContactOrgEntity) getIntent()
				.getSerializableExtra("homeContactOrgEntity");
		// The root entry from the "homeContactOrgEntity" extra becomes the first crumb and
		// triggers the first load.
		orgTitleDatas.add(homeContactOrgEntity);
		addOrgTitle();
	}

	private void addOrgTitle() {
		int lenth = orgTitleDatas.size();
		// The bar is rebuilt from scratch on every call, so old crumbs and listeners never pile
		// up.
		lin_contact_header.removeAllViews();
		for (int i = 0; i < lenth; i++) {
			// A final copy of i for the crumb's click listener to capture.
			final int position = i;
			HomeContactOrgEntity homeContactOrgEntity = orgTitleDatas.get(i);
			// An arrow goes before every crumb but the first: three crumbs give text, arrow, text,
			// arrow, text.
			if (i > 0) {
				ImageView imageView = new ImageView(HomeContactOrgActivity.this);
				imageView.setBackgroundResource(R.drawable.arrow);
				lin_contact_header.addView(imageView);
			}
			TextView textView = new TextView(HomeContactOrgActivity.this);
			textView.setText(homeContactOrgEntity.getName());
			textView.setTextSize(16);
			// Only the last crumb loads children and gets no click listener; the earlier ones are
			// clickable links.
			if (i == lenth - 1) {
				getOrgDatas(homeContactOrgEntity.getId());
				textView.setTextColor(getResources().getColor(
						R.color.form_edit));
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.home_tab_txt_sel_color));
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Keeps crumbs 0 through position. For a path [A, B, C], tapping B leaves
						// [A, B], and the redraw then loads B's children.
						orgTitleDatas = orgTitleDatas.subList(0, position + 1);
						addOrgTitle();
					}
				});
			}
			lin_contact_header.addView(textView);
		}
	}

	private void getOrgDatas(String orgID) {
		if (contactService == null) {
			contactService = new ContactService(HomeContactOrgActivity.this);
		}
		contactService
				.getOrgChildDatas(
						orgID,
						new GetOneRecordListener<List<HomeContactOrgEntity>>() {

							@Override
							public void onFinish(
									List<HomeContactOrgEntity> data) {
								// The list is cleared even when data is null, so null shows an
								// empty list. onFailed clears it too and shows the message.
								orgDatas.clear();
								if (data != null) {
									orgDatas.addAll(data);
								}
								orgAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailed(String msg) {
								// Emptied on failure so the previous org's children don't stay on
								// screen under the new crumb.
								orgDatas.clear();
								orgAdapter.notifyDataSetChanged();
								ToastHelper.showMsg(HomeContactOrgActivity.this, msg, false);
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			onBackPressed();
			break;
		case R.id.lin_search:
			Intent searchIntent = new Intent(HomeContactOrgActivity.this,
					HomeContactSearchActivity.class);
			// The search screen is told to show only its history.
			searchIntent.putExtra("isOnlyShowHistory", true);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	void backClicked() {
		// A back press while loading only hides the dialog; the next one sets RESULT_OK and allows
		// leaving.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			setResult(RESULT_OK);
			isBackAllowed = true;
		}
	}

}
