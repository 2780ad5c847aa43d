/*
 * Runs a three-page first-run intro in a ViewPager with a circle indicator, and records "Wei_Town"
 * as 1 in preferences as soon as the screen is built. Only the last page reveals the skip button
 * and makes a tap on the layout open MainActivity. Both of these paths finish the intro. The back
 * key is swallowed, so the only way out is through these exits.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.adapter.IntroAdapter;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity implements View.OnClickListener {

	private List<Integer> datas;
	private ViewPager viewPager;
	private IntroAdapter adapter;
	private Button btnSkip;
	private CirclePageIndicator circlePageIndicator;
	private RelativeLayout layout;
	private static final String TAG = "IntroActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		prepareView();
	}
	private void prepareView(){
		// The value is written when the intro opens, before the user reaches any page.
		SharePreferenceHelper.setIntValue(getApplicationContext(), "Wei_Town", 1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator1);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		btnSkip.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.layout);
		datas = new ArrayList<Integer>(java.util.Arrays.asList(R.drawable.intro1, R.drawable.intro2, R.drawable.intro3));
		
		adapter = new IntroAdapter(datas, getApplicationContext());
		viewPager.setAdapter(adapter);
		circlePageIndicator.setViewPager(viewPager);
		
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				
				Log.w(TAG, "index:"+arg0);
				
				// Index 2 is the last of the three drawables. The layout tap listener installed
				// here is not removed on later pages, so once it is set a tap on any page opens
				// MainActivity; only the skip button is hidden again.
				if(arg0==2){
					btnSkip.setVisibility(View.VISIBLE);
					layout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent mainIntent = new Intent(IntroActivity.this,
									MainActivity.class);
							
							startActivity(mainIntent);
							
							finish();
						}
						
					});
				}else{
					btnSkip.setVisibility(View.GONE);
				}
				
			}
			
		});
	}
	/**
	 * Left empty because onBackPressed is overridden below and never calls the base handler.
	 */
	@Override
	void backClicked() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			Intent mainIntent = new Intent(this,
					MainActivity.class);
			
			startActivity(mainIntent);
			
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Only logs; with super.onBackPressed never called, the back key never leaves the intro.
		Log.e(TAG, "Don't go back");
	}

}
