/*
 * Shows a QR code for a fixed address, generated once in onCreate at size 250 with white passed as
 * the colour argument, and closes from the back bar.
 */
package com.melrivex.colourlifepmnew.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

public class QrBusinessCardActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lin_back;
	private TextView tv_title;
	private ImageView iv_mycard_qrcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_businesscard_activity);
		prepareView();
		prepareData();
	}

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("二维码名片");
		iv_mycard_qrcode = (ImageView) findViewById(R.id.iv_mycard_qrcode);
	}

	private void prepareData() {
		generateCode("https://fir.im/example-app");
	}
	
	private void generateCode(String code) {
		Bitmap qrCodeBitmap = null;
		try {
			// If encoding throws WriterException, the bitmap stays null and the image view is left
			// unchanged.
			qrCodeBitmap = EncodingHandler.createQRCode(code, 250, Color.WHITE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if(qrCodeBitmap != null) 
			iv_mycard_qrcode.setImageBitmap(qrCodeBitmap);
	}
	
	@Override
	void backClicked() {
		// Back is always allowed here, with no loading check.
		isBackAllowed = true;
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

}
