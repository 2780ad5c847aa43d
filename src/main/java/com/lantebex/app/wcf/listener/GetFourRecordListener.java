/*
 * Callback delivering four typed results at once, or an error message.
 */
package com.lantebex.app.wcf.listener;

public interface GetFourRecordListener<T, F, P, M> {
    public void onFinish(T result1,F result2,P result3,M result4);

    public void onFailed(String errorMsg);
}
