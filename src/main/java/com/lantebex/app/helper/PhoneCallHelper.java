/*
 * Starts phone, SMS and email actions from a Context. makePhoneCall shows a confirm dialog with
 * the number; only its OK button goes on, checking that the device has a phone radio before
 * calling the listener and launching a direct call, while the close icon and cancel button just
 * dismiss it. sendSMS and sendEmail hand off straight to another app with no dialog.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.weitown.ui.CustomDialog;

/**
 * 拨打电话
 */
public class PhoneCallHelper {

	/**
	 * 用户自定义回调函数
	 */
	public interface PhoneCallListener {
		void toIntent();
	}	
	/**
	 * 判断是否是手机设备
	 * @param aContext
	 * @return
	 */
	private static boolean isPhoneDevice(Context aContext){
		
		TelephonyManager telephony = 
				(TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony, e.g. a Wi-Fi-only tablet.
		int type = telephony.getPhoneType();
		if(type == TelephonyManager.PHONE_TYPE_NONE){
			return false;
		}
		return true;
	}
	
	/**
	 * 拨打电话
	 * @param aTel 电话号码
	 * @param aContext	上下文
	 */
	public static void makePhoneCall(final String aTel, final Context aContext, final PhoneCallListener listener) {
		
		final CustomDialog dialog = new CustomDialog(aContext, R.style.qr_dialog);
		dialog.show(); 
		
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		// The title is the call string followed directly by the number.
		tv_title.setText(aContext.getResources().getString(R.string.call)+aTel);
		
		TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
		tv_content.setText(aContext.getResources().getString(R.string.phone_message));
		
		ImageView imag_cancel = (ImageView) dialog.findViewById(R.id.dialog_img_cancel);
		imag_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		Button btn_ok =  (Button) dialog.findViewById(R.id.dialog_button_ok);
		btn_ok.setText(aContext.getResources().getString(R.string.phone_ok));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (!isPhoneDevice(aContext)) {
					Toast.makeText(aContext,aContext.getResources().getString(R.string.phone_notcall), Toast.LENGTH_SHORT).show();
				} else {
					// The listener runs before the call starts and must not be null here;
					// ACTION_CALL dials at once and needs the CALL_PHONE permission.
					listener.toIntent();
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+aTel));
					aContext.startActivity(intent);
				}
			}
		});
		
		Button btn_cancel =  (Button) dialog.findViewById(R.id.dialog_button_cancel);
		btn_cancel.setText(aContext.getResources().getString(R.string.phone_cancel));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});	
	}
	public static void sendSMS(Context aContext,String number,String message) {
		// Opens a messaging app with the number and a prefilled body; nothing is sent without the
		// user.
		Uri uri = Uri.parse("smsto:"+number);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body",message);
		aContext.startActivity(sendIntent);
	}
	public static void sendEmail(Context aContext,String email) {
		// Lets the user choose a mail app through a chooser; only the recipient is filled in.
		Uri uri = Uri.parse("mailto:"+email); 
		Intent it = new Intent(Intent.ACTION_SENDTO,uri);
	    aContext.startActivity(Intent.createChooser(it, "请选择邮件发送软件"));
		
	}
}
