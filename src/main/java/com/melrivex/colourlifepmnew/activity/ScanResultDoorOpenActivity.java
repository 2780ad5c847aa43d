/*
 * Opens a door from a scanned QR code while a door animation plays and a 15-second timer runs.
 * onCreate builds the views and the timer first. It then reads the "qrcode" extra and sends two
 * DoorControlService requests to the same base URL: one fetches the door's address and name for
 * tv_name, the other opens the door. The open reply stops the timer. Code "0" shows an
 * elapsed-time toast and closes the screen, code "2306" or a failure shows the message in a
 * dialog, and other codes show nothing. Dialog buttons close both the dialog and the screen.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.entity.DoorInfoResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.DoorControlService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.weitown.ui.CustomDialog;

public class ScanResultDoorOpenActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout lin_back;

	private TextView tv_name;
	private String qrcode;

	private ImageView img_door;

	private DoorControlService service;
	private AnimationDrawable _animaition;
	private DoorInfoResp doorInfoResp;
	// 开门计时，超过15秒提示网络异常
	private CountDownTimer countDownTimer;
	/**
	 * Milliseconds left at the last timer tick; 15000 minus this gives the elapsed time shown
	 * after a successful open.
	 */
	private long time;

	private static final String TAG = "ScanResultDoorOpenActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanresult_opendoor_activity);
		prepareView();
		// Must follow prepareView, because openDoor starts countDownTimer and the door-info
		// callback writes to tv_name.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		qrcode = intent.getStringExtra("qrcode");
		getRandom(true);
	}

	private void prepareView() {

		img_door = (ImageView) findViewById(R.id.img_door);
		img_door.setBackgroundResource(R.anim.open_door_ainm);
		_animaition = (AnimationDrawable) img_door.getBackground();

		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);

		_animaition.start();

		// Ticks every second for 15 seconds; when it runs out it only shows a network-error toast
		// and leaves the pending request alone.
		countDownTimer = new CountDownTimer(15000, 1000) {
			public void onTick(long millisUntilFinished) {

				time = millisUntilFinished;

			}

			public void onFinish() {
				ToastHelper
						.showMsg(
								ScanResultDoorOpenActivity.this,
								getResources().getString(
										R.string.network_connections_wrong),
								false);

			}
		};

	}

	private void getRandom(boolean flag) {
		// Always 0 here, so the preference key written after a reply is OPEN_DOOR_SERVICE0.
		int position = 0;

		getServiceUrl(position, flag);
	}

	private void getServiceUrl(int position, boolean flag) {

		
		String URL = "";
		
		URL = "http://api.opendoor.example:8081/v1/";

		Log.e(TAG, URL);
		getDoorInfo(URL);
		openDoor(position, URL, flag);

	}

	private void getDoorInfo(String URL) {
		if (service == null) {
			service = new DoorControlService(getApplicationContext());
		}
		service.getDoorInfo(URL, qrcode,
				new GetOneRecordListener<DoorInfoResp>() {

					@Override
					public void onFinish(DoorInfoResp data) {
						if (data != null) {
							doorInfoResp = data;

							tv_name.setText(doorInfoResp.getAddress()
									+ doorInfoResp.getName());

						}
					}

					@Override
					public void onFailed(String Message) {
						Log.e(TAG, Message);

					}
				});
	}

	private void openDoor(final int position, String URL, final boolean flag) {
		if (service == null) {
			service = new DoorControlService(getApplicationContext());
		}
		// Started just before the request, so the timer measures the open call.
		countDownTimer.start();
		service.openDoor(URL, qrcode,
				new GetTwoRecordListener<String, String>() {

					@Override
					public void onFinish(String message,
							final String returnCode) {

						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						if ("2306".equals(returnCode)) {

							showOnFailedDialog(message);

						} else if ("0".equals(returnCode)) {

							// Elapsed time only has one-second resolution because time changes per
							// tick: if the last tick saw 11200 ms left, the toast reads 3.8
							// seconds.
							ToastHelper.showMsg(ScanResultDoorOpenActivity.this,
									"本次開門執行耗時"
											+ (15000 - time) / 1000.0 + "秒",
									false);
							finish();
						}
						// Runs for every reply code and resets the stored value for this position
						// to 0.
						SharePreferenceHelper.setLongValue(
								ScanResultDoorOpenActivity.this,
								"OPEN_DOOR_SERVICE" + position, 0L);

					}

					@Override
					public void onFailed(String Message) {

						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						// A failure also stops the timer and reports its message in the same
						// dialog.
						showOnFailedDialog(Message);

					}
				});
	}

	private void showOnFailedDialog(String Message) {
		// A reply that arrives after the user left the screen shows nothing.
		if (isFinishing())
			return;
		final CustomDialog dialog = new CustomDialog(this,
				R.style.qr_dialog);
		dialog.show();
		TextView tv_title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		tv_title.setText(getString(R.string.attention));
		TextView tv_content = (TextView) dialog
				.findViewById(R.id.dialog_content);
		tv_content.setText(Message);
		ImageView imag_cancel = (ImageView) dialog
				.findViewById(R.id.dialog_img_cancel);
		imag_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		// The OK button is hidden, which leaves the close icon and the relabelled cancel button as
		// the exits, and each closes the dialog and the screen.
		btn_ok.setVisibility(View.GONE);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
		Button btn_cancel = (Button) dialog
				.findViewById(R.id.dialog_button_cancel);
		btn_cancel.setText(getString(R.string.btn_Ensure));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the door animation started in prepareView once the screen is destroyed.
		if (_animaition.isRunning()) {
			_animaition.stop();
		}
	}

	@Override
	void backClicked() {
		// Back is allowed only while no loading indicator is showing; the check and the flag come
		// from BaseActivity.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}

}
