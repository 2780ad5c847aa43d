package com.lantebex.app.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and copies the digits of a matching unread message into the given field.
 * Pass a main-thread Handler: onChange runs on that handler's thread and calls setText.
 */
public class SmsContent extends ContentObserver {    
   private Uri SMS_INBOX = Uri.parse("content://sms/inbox");
   private Context context=null;
   private String smsContent = "";
   private EditText verifyText=null;
   public SmsContent(Context ctx, Handler handler,EditText aVerifyText) {
    super(handler);
    context=ctx;
    verifyText=aVerifyText;
   }      
   @Override    
   public void onChange(boolean selfChange) {    
      super.onChange(selfChange);    
      ContentResolver cr = context.getContentResolver();    
      String[] projection = new String[] { "body" };
      // Only unread messages are considered. Sorting by date descending makes the first row the
      // newest.
      String where = " read= '" + "0" + "'";    
        
      Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");    
      if (null == cur)    
         return;    
    	  cur.moveToFirst();
    	  if (cur.moveToFirst()) {
	           String smsbody = cur.getString(cur.getColumnIndex("body"));    
	           System.out.println("----------------------->>>"+smsbody);
	           // Messages without this bracketed tag are ignored.
	           if(smsbody.contains("【彩之云】")){
		           // 只保留短信中的数字，作为验证码填入输入框
		          String regEx="[^0-9]";    
		          Pattern p = Pattern.compile(regEx);    
		          // Every digit in the body is kept, so other numbers merge into the code. For
		          // example, "code 1234, valid 5 min" gives "12345".
		          smsContent = p.matcher(smsbody.toString()).replaceAll("").trim().toString();
		          verifyText.setText(smsContent);
	          }
       }       
   }  
  
}
