/*
 * Shows a static "invite colleagues" screen: it sets the title and closes when the back row is
 * tapped.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;

public class InviteRegisterActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout lin_back;
	private TextView tv_title;
	private LinearLayout linearlayout;
	private ImageView imageview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_register_activity);
		prepareView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void prepareView(){
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("邀请同事");
		
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		imageview = (ImageView) findViewById(R.id.imageview);
	}
	
	private void prepareData(){
		LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) imageview.getLayoutParams();
		Log.i("", "params.width = "+params.width+",  params.height = "+params.height+" imageview.getWidth = "+imageview.getWidth()+
				" imageview.getWidth = "+imageview.getWidth());
		params.width = imageview.getWidth();
		params.height = imageview.getWidth();
		linearlayout.setLayoutParams(params);
	}
	
	@Override
	void backClicked() {
		// Unlike the other screens, this does not check for a loading indicator, so back is always
		// allowed.
		isBackAllowed = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			// The back row calls finish directly and so bypasses backClicked.
			finish();
			break;
		}
	}
}
