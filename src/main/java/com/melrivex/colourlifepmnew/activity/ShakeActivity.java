/*
 * Counts shakes from the accelerometer and reports each one on screen and in a toast. The listener
 * is registered in onResume and removed in onPause, so readings stop while the screen is not in
 * front. The count and the last shake time live only in fields and start again from zero when the
 * activity is recreated.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantebex.app.helper.ToastHelper;

/**
 * 摇一摇
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
	private SensorManager sensorManager;
	private TextView tv_shake;
	/**
	 * Starts at 0, so the first strong reading always counts.
	 */
	private long lastShakeTime;
	private int shakeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		findViewById(R.id.lin_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("摇一摇");
		tv_shake = (TextView) findViewById(R.id.tv_shake);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 加速度超过 2.5 倍重力算一次摇动，1 秒内只算一次
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (g > 2.5 && now - lastShakeTime > 1000) {
			lastShakeTime = now;
			shakeCount++;
			tv_shake.setText("摇到了！（第" + shakeCount + "次）");
			ToastHelper.showMsg(this, "摇到了！", false);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Only the back view is registered, so any click finishes.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
