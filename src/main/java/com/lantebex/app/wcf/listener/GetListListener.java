/*
 * Callback for a result list plus page index and page count strings.
 */
package com.lantebex.app.wcf.listener;

import java.util.List;

public interface GetListListener<T> {
    public void onFinish(List<T> result, String pageIndex, String pageCount);

    public void onFailed(String errorMsg);
}
