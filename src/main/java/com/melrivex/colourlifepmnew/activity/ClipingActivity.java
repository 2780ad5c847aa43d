/*
 * Lets the user crop an image file and hands back the path of the cropped result. The file path
 * arrives in the "bitmap" extra. It is loaded as a reduced bitmap, turned by the angle
 * BitmapHelper reads from the file, and shown in a ClipImageView. On submit the clipped area is
 * saved as a JPEG and its path is returned to the caller under "data" with RESULT_OK.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantebex.android.ClipImageView.ClipImageView;
import com.lantebex.app.helper.BitmapHelper;
import com.lantebex.app.helper.FileUtil;
import com.lantebex.app.helper.ToastHelper;

import java.io.ByteArrayOutputStream;

public class ClipingActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout lin_back;
	private Button txt_submit;
	private Bitmap bitmap;
	private ClipImageView imageView;
	private String url; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cliping_activity);
		// initDate must run first so the loaded bitmap exists when the views are set up.
		initDate();
		findViewById();
	}
	private void initDate()
	{
		url=getIntent().getStringExtra("bitmap");
		// Without a path no bitmap is loaded and the view is left with no image.
		if(url!=null){
		bitmap = BitmapHelper.rotateBitmapByDegree(
				BitmapHelper.getSmallBitmap(url),
				BitmapHelper.getBitmapDegree(url));
		}
	}
	/**
	 * A no-argument overload of the framework method; the calls inside it resolve to the
	 * framework's findViewById(int).
	 */
	protected void findViewById() {
		lin_back = (LinearLayout) this.findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		txt_submit=(Button) findViewById(R.id.btn_submit);
		txt_submit.setOnClickListener(this);
		imageView=(ClipImageView) findViewById(R.id.src_pic);
		if(bitmap!=null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}
	@Override
	public void backClicked() {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			   Bitmap bitmap = imageView.clip(); // 获得图片
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            // Quality 100 keeps the clip at full JPEG quality. The bytes go to a newly named
	            // file in a folder named after the app.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	            byte[] bitmapByte = baos.toByteArray();
	            String path = FileUtil.saveFile(getResources().getString(R.string.app_name),
	    				FileUtil.getPhotoFileName(), bitmapByte);
	            // A null path ends the screen after a toast without setting a result, so the
	            // caller gets the default cancelled result.
	            if(path!=null)
	    			{
	            	Intent intent = new Intent();
	    			intent.putExtra("data", path);
	    			setResult(RESULT_OK, intent);
	    			finish();
	    			}else{
	    				ToastHelper.showMsg(getApplicationContext(), "该手机没有内存卡,暂时不支持更改图片", false);
	    				finish();
	    			}
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}

}
