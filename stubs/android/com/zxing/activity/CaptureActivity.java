// Stand-in for the scanner module's camera CaptureActivity, written from this app's callers.
// The camera's frame is the picture file <files dir>/camera_frame.png (Context.getFilesDir()); it is read on
// every resume and on a tap on the preview, and decoded with zxing core. A door code is any text starting
// with "door:" and goes whole to ScanResultDoorOpenActivity as extra "qrcode"; any other text goes to
// ScanResultActivity as extra "result".
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melrivex.colourlifepmnew.activity.R;
import com.melrivex.colourlifepmnew.activity.ScanResultActivity;
import com.melrivex.colourlifepmnew.activity.ScanResultDoorOpenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class CaptureActivity extends Activity {

	public static final String FRAME_FILE = "camera_frame.png";
	public static final String DOOR_PREFIX = "door:";

	private ImageView mPreview;
	private TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		mPreview = (ImageView) findViewById(R.id.capture_preview);
		mStatus = (TextView) findViewById(R.id.capture_status);
		mPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		scan();
	}

	private void scan() {
		File frame = new File(getFilesDir(), FRAME_FILE);
		Bitmap bitmap = null;
		try {
			InputStream in = new FileInputStream(frame);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
		}
		mPreview.setImageBitmap(bitmap);
		if (bitmap == null) {
			mStatus.setText("没有相机画面（" + frame.getPath() + "），点击重新扫描");
			return;
		}
		String text = decode(bitmap);
		if (text == null) {
			mStatus.setText("画面中没有二维码，点击重新扫描");
			return;
		}
		Intent intent;
		if (text.startsWith(DOOR_PREFIX)) {
			intent = new Intent(this, ScanResultDoorOpenActivity.class).putExtra("qrcode", text);
		} else {
			intent = new Intent(this, ScanResultActivity.class).putExtra("result", text);
		}
		startActivity(intent);
		finish();
	}

	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
