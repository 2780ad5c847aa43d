/*
 * Callback delivering three typed results at once, or an error message.
 */
package com.lantebex.app.wcf.listener;

public interface GetThreeRecordListener<T, F, P> {
    public void onFinish(T result1,F result2,P result3);

    public void onFailed(String errorMsg);
}
