/*
 * Shows a centered toast, long when the flag is true and short otherwise; a null context shows
 * nothing.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
	public static void showMsg(Context context, String msg,Boolean long_short) {
        if (context != null) {
            Toast shareToast = Toast.makeText(context, msg, long_short ? Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
			shareToast.setGravity(Gravity.CENTER,0,0);
            shareToast.show();
        }
    }
}
