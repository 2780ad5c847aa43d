/*
 * Shows a single image from the "imageurl" extra full-screen in a DragImageView, loaded through
 * Universal Image Loader with placeholders and memory and disc caching. getForIntent must run
 * before prepareView, because prepareView reads imageUrl to start the load. Once the bitmap
 * arrives, the listener sizes the view to the screen width and scales its height to keep the
 * aspect ratio. A tap on the surrounding layout or a back press finishes the activity.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.weitown.ui.DragImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageViewZoomActivity extends BaseActivity implements View.OnClickListener {

	private DisplayImageOptions options;
	private LinearLayout layout;
	private DragImageView dragImageView;
	int window_width,window_height;	
	private String imageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.imageviewzoom_activity);
		
		getForIntent();	
		prepareView();		
	}

	private void prepareView() {
		
		// 给界面设置宽高
		Display display = getWindowManager().getDefaultDisplay(); 
		// The screen size is kept in fields because the loading listener reads it later, after
		// this method has returned.
		window_width = display.getWidth();
		window_height = display.getHeight();
		
		dragImageView = (DragImageView) findViewById(R.id.div_main);
		
		layout = (LinearLayout) findViewById(R.id.linearlayout);		
		layout.setOnClickListener(this);
	
	
		options =new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder)
		.showImageForEmptyUri(R.drawable.placeholder)
		.showImageOnFail(R.drawable.placeholder)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		// A null or blank URL skips loading, leaving the view empty.
		if (imageUrl != null && imageUrl.trim().length() > 0) {
			imageLoader.displayImage(imageUrl,dragImageView,options,new ImageLoadingListener());
		}
		
		
		dragImageView.setmActivity(this);
		
	}			

	private void getForIntent() {
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("imageurl");
		      
	}

	/**
	 * 界面控件的点击事件方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout:
			finish();
			break;
		}
	}
	
	private class ImageLoadingListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				 float bmHeight = loadedImage.getHeight(); //取得高度数值   
			      float bmWidth = loadedImage.getWidth(); //取得宽度数值        
			      // The height scales by screen width over bitmap width; e.g. a 540×300 bitmap on
			      // a 1080-wide screen gives a factor of 2 and a height of 600.
			      float ivHeight =bmHeight * (((float) window_width / bmWidth));
			     
					dragImageView.setLayoutParams(new LinearLayout.LayoutParams(   
			                window_width,   
			                (int)ivHeight ));
					dragImageView.setImageBitMapWh(window_width,window_height);		       
					dragImageView.setmActivity(ImageViewZoomActivity.this);	
			        dragImageView.setImageBitmap(loadedImage);
			}
		}
	}

	@Override
	void backClicked() {
		finish();
	}

}
