/*
 * Callback for one typed result or an error message string.
 */
package com.lantebex.app.wcf.listener;

public interface GetOneRecordListener<T> {
    public void onFinish(T result);

    public void onFailed(String errorMsg);
}
