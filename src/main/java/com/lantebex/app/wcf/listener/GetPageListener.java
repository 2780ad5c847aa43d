/*
 * Callback delivering a single result list, or an error message.
 */
package com.lantebex.app.wcf.listener;

import java.util.List;

public interface GetPageListener<T> {
    public void onFinish(List<T> result);

    public void onFailed(String errorMsg);
}
