/*
 * Callback delivering a result list with an accompanying message string.
 */
package com.lantebex.app.wcf.listener;

import java.util.List;

public interface GetMutilResultListener<T> {
    public void onFinish(List<T> result, String message);

    public void onFailed(String errorMsg);
}
