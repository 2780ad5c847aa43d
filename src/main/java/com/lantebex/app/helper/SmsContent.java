package com.lantebex.app.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and copies the first run of digits of a matching unread message into the given field.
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
		           // 取短信中的第一组数字，作为验证码填入输入框
		          String regEx="[0-9]+";    
		          Pattern p = Pattern.compile(regEx);    
		          // Only the first run of digits is kept, so later numbers do not merge into the code.
		          // For example, "code 1234, valid 5 min" gives "1234".
		          Matcher m = p.matcher(smsbody);
		          smsContent = m.find() ? m.group() : "";
		          verifyText.setText(smsContent);
	          }
       }       
      cur.close();
   }  
  
}
