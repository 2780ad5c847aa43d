/*
 * Callback for a string result from a post, or an error message.
 */
package com.lantebex.app.wcf.listener;

public interface PostRecordResponseListener {
    public void onFinish(String result);

    public void onFailed(String errorMsg);
}
