/*
 * Shows one contact's details, fetched by the "uid" intent extra, and lets the user call, text,
 * email or toggle the contact as a favorite. onCreate binds the views, then prepareData reads the
 * stored account and asks ContactService for the detail. The result is kept in
 * homeContactDetailEntity and drawn by setViewData. Every click case except back checks that this
 * entity is non-null, so actions are ignored or refused until the detail has loaded. Actions that
 * open another app set isJumpOutOfThirdApp, and onResume consumes that flag.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.HomeContactDetailEntity;
import com.lantebex.app.helper.PhoneCallHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ContactService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.ixverel.cas.android.client.model.User;

public class HomeContactDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout lin_back;
	private ImageView imageview;
	private TextView tv_name;
	private ImageView iv_gender;
	private TextView tv_job;
	private TextView tv_mobile;
	private ImageButton ivbtn_mobile;
	private ImageButton ivbtn_sms;
	private TextView tv_department;
	private TextView tv_tel;
	private ImageButton ivbtn_tel;
	private ImageButton ivbtn_collection;
	private ImageButton ivbtn_more;

	/**
	 * Signed-in user read from shared preferences in prepareData; its uid is the first argument of
	 * every ContactService call here, so it must be set before any request is made.
	 */
	private User account;
	/**
	 * Created lazily by whichever request method runs first and reused after that.
	 */
	private ContactService contactService;
	/**
	 * Null until the detail request finishes, and click handlers treat null as nothing loaded. The
	 * favorite methods update its isFavorite flag, so the toggle in onClick always reads the
	 * latest state.
	 */
	private HomeContactDetailEntity homeContactDetailEntity;

	private LinearLayout lin_tel;
	private LinearLayout lin_sms;
	private LinearLayout lin_email;
	
	/**
	 * Set when the user leaves for the dialer, SMS or mail app; onResume reads it and resets it.
	 */
	private boolean isJumpOutOfThirdApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_detail_activity);
		// Views are bound before the request starts because the response writes straight into
		// them.
		prepareView();
		prepareData();
	}

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		imageview = (ImageView) findViewById(R.id.imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		ivbtn_mobile = (ImageButton) findViewById(R.id.ivbtn_mobile);
		ivbtn_mobile.setOnClickListener(this);
		ivbtn_sms = (ImageButton) findViewById(R.id.ivbtn_sms);
		ivbtn_sms.setOnClickListener(this);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		ivbtn_tel = (ImageButton) findViewById(R.id.ivbtn_tel);
		ivbtn_tel.setOnClickListener(this);
		ivbtn_collection = (ImageButton) findViewById(R.id.ivbtn_collection);
		ivbtn_collection.setOnClickListener(this);
		ivbtn_more = (ImageButton) findViewById(R.id.ivbtn_more);
		ivbtn_more.setOnClickListener(this);
		lin_tel = (LinearLayout) findViewById(R.id.lin_tel);
		lin_tel.setOnClickListener(this);
		lin_sms = (LinearLayout) findViewById(R.id.lin_sms);
		lin_sms.setOnClickListener(this);
		lin_email = (LinearLayout) findViewById(R.id.lin_email);
		lin_email.setOnClickListener(this);
	}

	private void prepareData() {
		// 1.获取用户信息
		// 2.获取联系人信息
		account = SharePreferenceHelper.GetAccount(getApplicationContext());

		// HomeContactOrgActivity puts the chosen entry's id under this key.
		String contactsID = getIntent().getStringExtra("uid");
		getContactDetail(contactsID);
	}

	private void setViewData() {
		// If onFinish delivers null, the views keep their layout defaults.
		if (homeContactDetailEntity != null) {
			// 设置头像
			if (StringUtils.isImageLayout(homeContactDetailEntity.getAvatar())) {
				imageLoader.displayImage(homeContactDetailEntity.getAvatar(),
						imageview);
			} else {
				imageview.setImageResource(R.drawable.default_header);
			}
			// 设置姓名、帐号
			tv_name.setText(homeContactDetailEntity.getRealname() + "("
					+ homeContactDetailEntity.getUsername() + ")");
			// 设置性别
			if ("男".equals(homeContactDetailEntity.getSex())) {
				iv_gender.setSelected(true);
			} else if ("女".equals(homeContactDetailEntity.getSex())) {
				iv_gender.setSelected(false);
			}
			// 设置是否常用联系人
			if ("1".equals(homeContactDetailEntity.getIsFavorite())) {
				ivbtn_collection.setSelected(true);
			} else {
				ivbtn_collection.setSelected(false);
			}
			// 设置职位、手机号
			tv_job.setText(homeContactDetailEntity.getJobName());
			tv_mobile.setText(homeContactDetailEntity.getMobile());
			// 设置部门、座机
			tv_department.setText(homeContactDetailEntity.getOrgName());
			tv_tel.setText(homeContactDetailEntity.getLandline());
		}
	}

	/**
	 * 获取联系人信息
	 */
	private void getContactDetail(String contactsID) {
		String uid = account.getUid();
		// 组装url发起请求
		if (contactService == null) {
			contactService = new ContactService(getApplicationContext());
		}
		// The loading dialog is hidden in both callbacks, so it closes on success and on failure.
		showLoading(getString(R.string.loading_data));
		contactService.getContactdetail(uid, contactsID,
				new GetOneRecordListener<HomeContactDetailEntity>() {

					@Override
					public void onFinish(HomeContactDetailEntity data) {
						hideLoading();
						// Stored before setViewData runs, because setViewData reads only this
						// field.
						homeContactDetailEntity = data;
						setViewData();
					}

					@Override
					public void onFailed(String msg) {
						hideLoading();
						ToastHelper.showMsg(HomeContactDetailActivity.this,
								msg, false);
					}
				});
	}

	/**
	 * 添加常用联系人
	 */
	private void putContactFavorite() {
		String uid = account.getUid();
		// Uses the loaded entity's uid, not the intent extra; onClick reaches this only after the
		// entity is set.
		String contactsID = homeContactDetailEntity.getUid();
		// 组装url发起请求
		if (contactService == null) {
			contactService = new ContactService(getApplicationContext());
		}

		showLoading(getString(R.string.loading_data));
		contactService.putContactFavorite(uid, contactsID,
				new GetOneRecordListener<String>() {

					@Override
					public void onFinish(String data) {
						hideLoading();
						// Flag and button change only after the server confirms, so a failure
						// leaves both as they were and shows the message.
						homeContactDetailEntity.setIsFavorite("1");
						ivbtn_collection.setSelected(true);
					}

					@Override
					public void onFailed(String msg) {
						hideLoading();
						ToastHelper.showMsg(HomeContactDetailActivity.this,
								msg, false);
					}
				});
	}

	/**
	 * 删除常用联系人
	 */
	private void deleteContactFavorite() {
		String uid = account.getUid();
		String contactsID = homeContactDetailEntity.getUid();
		// 组装url发起请求
		if (contactService == null) {
			contactService = new ContactService(getApplicationContext());
		}
		showLoading(getString(R.string.loading_data));
		contactService.deleteContactFavorite(uid, contactsID,
				new GetOneRecordListener<String>() {

					@Override
					public void onFinish(String data) {
						hideLoading();
						// Mirrors putContactFavorite: only a confirmed delete clears the flag to
						// "0".
						homeContactDetailEntity.setIsFavorite("0");
						ivbtn_collection.setSelected(false);
					}

					@Override
					public void onFailed(String msg) {
						hideLoading();
						ToastHelper.showMsg(HomeContactDetailActivity.this,
								msg, false);
					}
				});
	}

	/**
	 * 添加最近联系人
	 */
	private void putFrequentContacts() {
		// 组装url发起请求
		if (contactService == null) {
			contactService = new ContactService(getApplicationContext());
		}
		// Runs in the background with no loading dialog while the external app opens; success does
		// nothing and only a failure shows a toast.
		contactService.putFrequentContact(account.getUid(),
				homeContactDetailEntity.getUid(),
				new GetOneRecordListener<String>() {

					@Override
					public void onFinish(String data) {

					}

					@Override
					public void onFailed(String msg) {
						ToastHelper.showMsg(HomeContactDetailActivity.this,
								msg, false);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			onBackPressed();
			break;
		// 常用联系人
		case R.id.ivbtn_collection:
			// Taps before the detail loads do nothing.
			if (homeContactDetailEntity == null) {
				break;
			}
			// "1" means already a favorite, so the tap removes it; any other value adds it.
			if ("1".equals(homeContactDetailEntity.getIsFavorite())) {
				deleteContactFavorite();
			} else {
				putContactFavorite();
			}
			break;
		// 发短信
		case R.id.ivbtn_sms:
		case R.id.lin_sms:
			if (homeContactDetailEntity != null
					&& StringUtils.isNotEmpty(homeContactDetailEntity
							.getMobile())) {
				// Set before the SMS screen opens. The call cases set it only inside toIntent,
				// when PhoneCallHelper reports that it launched the intent.
				isJumpOutOfThirdApp = true;
				putFrequentContacts();
				PhoneCallHelper.sendSMS(HomeContactDetailActivity.this,
						homeContactDetailEntity.getMobile(), "");
			} else {
				ToastHelper.showMsg(HomeContactDetailActivity.this, "暂无电话",
						false);
			}
			break;
		// 打电话
		case R.id.ivbtn_mobile:
		case R.id.lin_tel:
			if (homeContactDetailEntity != null
					&& StringUtils.isNotEmpty(homeContactDetailEntity
							.getMobile())) {
				// Both ivbtn_mobile and lin_tel dial the mobile number; only ivbtn_tel uses the
				// landline.
				putFrequentContacts();
				PhoneCallHelper.makePhoneCall(
						homeContactDetailEntity.getMobile(),
						HomeContactDetailActivity.this,
						new PhoneCallHelper.PhoneCallListener() {

							@Override
							public void toIntent() {
								isJumpOutOfThirdApp = true;
							}
						});
			} else {
				ToastHelper.showMsg(HomeContactDetailActivity.this, "暂无电话",
						false);
			}
			break;
		// 打电话
		case R.id.ivbtn_tel:
			if (homeContactDetailEntity != null
					&& StringUtils.isNotEmpty(homeContactDetailEntity
							.getLandline())) {
				putFrequentContacts();
				PhoneCallHelper.makePhoneCall(
						homeContactDetailEntity.getLandline(),
						HomeContactDetailActivity.this,
						new PhoneCallHelper.PhoneCallListener() {

							@Override
							public void toIntent() {
								isJumpOutOfThirdApp = true;
							}
						});
			} else {
				ToastHelper.showMsg(HomeContactDetailActivity.this, "暂无电话",
						false);
			}
			break;
		// 邮箱
		case R.id.lin_email:
			if (homeContactDetailEntity != null
					&& StringUtils.isNotEmpty(homeContactDetailEntity
							.getEmail())) {
				isJumpOutOfThirdApp = true;
				putFrequentContacts();
				PhoneCallHelper.sendEmail(HomeContactDetailActivity.this,
						homeContactDetailEntity.getEmail());
			} else {
				ToastHelper
						.showMsg(HomeContactDetailActivity.this, "暂无邮箱", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The inherited isBackIntoTheFrontDesk is cleared before super.onResume() runs, and only
		// when returning from an app this screen opened.
		if (isJumpOutOfThirdApp) {
			isJumpOutOfThirdApp = false;
			isBackIntoTheFrontDesk = false;
		}
		super.onResume();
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
