/*
 * Shows one phone contact passed in the intent: its name, its mobile number and a photo, taken
 * from a byte-array extra or from a default drawable. Tapping the phone row dials through
 * PhoneCallHelper. When the helper reports it has left for another app, isJumpOutOfThirdApp is
 * set, and the next onResume clears it along with BaseActivity's isBackIntoTheFrontDesk.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.entity.ContactPerson;
import com.lantebex.app.helper.PhoneCallHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;

public class HomePhoneContactDetailActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout lin_back,lin_tel;
	private ImageView imageview;
	private TextView tv_name,tv_mobile;
	private ContactPerson contactPerson;
	private boolean isJumpOutOfThirdApp = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_phonecontact_detail_activity);
		prepareView();
		prepareData();
	}

	@Override
	protected void onResume() {
		 // Both flags are cleared before super.onResume, so the base class already sees
		 // isBackIntoTheFrontDesk as false when the user returns from the dialer.
		 if(isJumpOutOfThirdApp){
			 isJumpOutOfThirdApp = false;
			 isBackIntoTheFrontDesk = false;
		 }
		super.onResume();
	}

	private void prepareView(){
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		
		imageview = (ImageView) findViewById(R.id.imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		
		lin_tel = (LinearLayout) findViewById(R.id.lin_tel);
		lin_tel.setOnClickListener(this);
	}
	
	private void prepareData(){
		Intent intent = getIntent();
		boolean isHasPhoto = intent.getBooleanExtra("isHasPhoto", false);
		// The "contactPerson" extra is required, since its getters are called below without a null
		// check.
		contactPerson = (ContactPerson) intent.getSerializableExtra("contactPerson");
		Bitmap bitmap;
		if(isHasPhoto){
			bitmap = Bytes2Bimap(intent.getByteArrayExtra("photoByte"));
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_header1);
		}
		Log.e("", "isHasPhoto = "+isHasPhoto);
		tv_name.setText(contactPerson.getMembername());
		tv_mobile.setText(contactPerson.getMobile());
		
		// An empty photo array, or bytes that BitmapFactory cannot decode, give a null bitmap, and
		// the default header is shown instead.
		if(bitmap!=null){
			imageview.setImageBitmap(bitmap);
		}else{
			imageview.setImageResource(R.drawable.default_header1);
		}
	}
	
	private Bitmap Bytes2Bimap(byte[] b) {  
		// An empty array returns null without calling the decoder.
		if (b.length != 0) {  
			return BitmapFactory.decodeByteArray(b, 0, b.length);  
		}else {  
			return null;  
		}  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			onBackPressed();
			break;
		case R.id.lin_tel:
			// With no contact or an empty mobile number, a "no phone" toast is shown instead of a
			// call.
			if(contactPerson!=null&&StringUtils.isNotEmpty(contactPerson.getMobile())){
				PhoneCallHelper.makePhoneCall(contactPerson.getMobile(), this,
					new PhoneCallHelper.PhoneCallListener() {
						@Override
						public void toIntent() {
							isJumpOutOfThirdApp = true;
						}
					});
			}else{
				ToastHelper.showMsg(HomePhoneContactDetailActivity.this, "暂无电话", false);
			}
			break;
		}
	}

	@Override
	void backClicked() {
		if (isShowingLoading()) {
			hideLoading();
		} else {
			// Any back press that does not just close the loading indicator returns RESULT_OK to
			// the caller.
			setResult(RESULT_OK);
			isBackAllowed = true;
		}
	}
}
