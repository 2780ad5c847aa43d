/*
 * Callback delivering two typed results at once, or an error message.
 */
package com.lantebex.app.wcf.listener;

public interface GetTwoRecordListener<T, F> {
    public void onFinish(T result1,F result2);

    public void onFailed(String errorMsg);
}
