/*
 * Callback taking any number of untyped results, or an error message.
 */
package com.lantebex.app.wcf.listener;

public interface GetMultilParamsListener  {
    public void onFinish(Object...objs);
    public void onFailed(String errorMsg);

}
