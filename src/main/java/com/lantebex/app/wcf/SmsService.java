/*
 * Sends and verifies SMS codes for a mobile number against one endpoint, using POST to request a
 * code and PUT to check one. Both methods fetch a token string first and stop with a token error
 * if that throws. They then read a code/message/content envelope and need code "0" together with a
 * content.ok value of "1" to succeed. Results go to a GetOneRecordListener, a null listener is
 * tolerated, and every HTTP or transport error becomes one network-error message.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.melrivex.colourlifepmnew.activity.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsService extends BaseService {
    public SmsService(Context context) {
        super(context);
    }

    /**
     * Requests a code by posting mobile and a fixed type "0" as form fields; the success callback
     * carries no data, so callers learn only that the send worked.
     */
    public void sendSms(String mobile, final GetOneRecordListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("type", "0");

        // Same token step as in checkSms: if fetching the token throws, the listener gets the
        // token error and no request is sent.
        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // checkSms builds the identical URL, so the HTTP verb is the only thing that separates
        // sending from checking.
        final String requestUrl = "http://api.service.example:8081/v1/sms" + getParamString + "&d=sms";

        // 日志中不输出令牌
        Log.i("sendSms", requestUrl.replace(getParamString, ""));

        // RequestParams travel in the POST body rather than the URL, so the mobile number does not
        // appear in the logged string.
        AsyncHttpServiceHelper.post(requestUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Log.i("sendSms", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if ("0".equals(code)) {
                        // getJSONObject and getString throw when content or ok is missing, which
                        // ends in the parse-error branch.
                        JSONObject content = response.getJSONObject("content");
                        String status = content.getString("ok");
                        if (status != null) {
                            // Only the string "1" means the code was sent; any other ok value
                            // reports the server message, even though code was "0".
                            if ("1".equals(status)) {
                                if (listener != null) {
                                    listener.onFinish("");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed(message);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(message);
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onFailed(message);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }

                }

            }


            // Both failure overloads report the same network-error text regardless of status code
            // or body.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }


    /**
     * Checks a code by sending mobile and code with PUT; success delivers the literal "ok" to
     * onFinish.
     */
    public void checkSms(String mobile, String code, final GetOneRecordListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        final String requestUrl = "http://api.service.example:8081/v1/sms" + getParamString + "&d=sms";

        // 日志中不输出令牌
        Log.i("checkSms", requestUrl.replace(getParamString, ""));

        AsyncHttpServiceHelper.put(requestUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Log.i("checkSms", response.toString());
                    // This local code holds the reply's status and shadows the method's code
                    // parameter inside onSuccess, so the user-entered code cannot be reached by
                    // that name here.
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if ("0".equals(code)) {
                        JSONObject content = response.getJSONObject("content");
                        String status = content.getString("ok");
                        if (status != null) {
                            // An ok value other than "1" is reported with a fixed wrong-code
                            // message, not the server's text.
                            if ("1".equals(status)) {
                                if (listener != null) {
                                    listener.onFinish("ok");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed("验证码错误");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed("暂无数据");
                            }
                        }

                    } else {
                        // A non-zero code passes the server message through unchanged.
                        if (listener != null) {
                            listener.onFailed(message);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }

                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }
        });
    }

}
