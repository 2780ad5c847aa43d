/*
 * Fetches current weather for a latitude and longitude from a remote JSON endpoint, caches the
 * parsed WeatherResp and the fetch time in shared preferences, and reports the outcome through a
 * GetOneRecordListener. The request goes out through the shared static client in
 * AsyncHttpServiceHelper, and the response handler uses the Context and Gson inherited from
 * BaseService. Success, a server-reported error, a parse failure and a transport failure each end
 * in at most one listener call, and a null listener is skipped in every branch.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.melrivex.colourlifepmnew.activity.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantebex.app.entity.WeatherResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdweatherService extends BaseService {
    public AdweatherService(Context context) {
        super(context);
    }

    public void getWeather(final String lat, final String lng, final GetOneRecordListener<WeatherResp> listener) {
        Log.i("AD_WEATHER", "lat = " + lat + ", lng = " + lng);
        // The location parameter puts longitude before latitude, so lat "22.5" and lng "114.0"
        // produce location=114.0,22.5. Neither value is URL-encoded before being placed in the
        // query.
        String url = "http://api.map.baidu.com/telematics/v3/weather?location=" + lng + "," + lat + "&output=json&ak=YOUR_BAIDU_AK";
        AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
            // A missing "error" or "status" key makes get() throw before status is checked, and
            // the catch below turns that into the parse-error string. Status must equal "success",
            // ignoring case, for the results to be read at all.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("AD_WEATHER", response.toString());
                try {
                    String error = response.get("error").toString();
                    String status = response.get("status").toString();
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray results = response.getJSONArray("results");
                        // Only the first element of "results" is used. An empty array makes get(0)
                        // throw, which also ends in the parse-error message.
                        JSONObject weatherJson = (JSONObject) results.get(0);
                        Type wearherType = new TypeToken<WeatherResp>() {}.getType();
                        WeatherResp wearherresp = gson.fromJson(weatherJson.toString(),wearherType);
                        if (wearherresp != null) {
                            /* 请求成功  并且解析成功，保存数据*/
                            SharePreferenceHelper.saveWeatherResp(context, wearherresp, "WEITOWN_WEATHER_ENTITY");
                            // The fetch time is stored after the entity is saved, and both writes
                            // happen before onFinish runs.
                            SharePreferenceHelper.setLongValue(context, "WEITOWN_WEATHER_TIME", DateUtils.getCurrentDate());
                            if (listener != null) {
                                listener.onFinish(wearherresp);
                            }
                        } else {
                            // A null parse result is reported with the server's "error" text, the
                            // same text used when status is not success.
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                    }
                }

            }

            // The library calls this overload when the failure body is not JSON and the next one
            // when it is. Both report the same network-error string, so the listener never sees
            // the status code or the body.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }

        });
    }
}
