/*
 * Wraps three asynchronous GET requests: one fetches a branch's list of map entries, one fetches a
 * yearly KPI record for a branch, and one sends the entries' coordinates for conversion from the
 * Baidu coordinate system. The two branch calls first obtain a token string and stop with a token
 * error if that throws. They then read a code/message/content envelope in which code "0" means
 * success, while the conversion call checks a status of "1" instead. Every result goes to a
 * GetOneRecordListener, and a null listener is tolerated throughout. conversionCoordinate takes
 * the same List<MapListResp> type that getMapList delivers.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.melrivex.colourlifepmnew.activity.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantebex.app.entity.MapDataResp;
import com.lantebex.app.entity.MapListResp;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; the context and gson it uses come from BaseService, which the
 * constructor feeds.
 */
public class MapService extends BaseService {

    public MapService(Context context) {
        super(context);
    }

    /**
     * 获取物业公司列表
     */
    public void getMapList(String branch_id, final GetOneRecordListener<List<MapListResp>> listener) {

        // A token failure ends the call before any request is made, and the listener gets only the
        // token error text.
        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // The token string sits straight after the path and the next parameter begins with '&', so
        // the token string must open the query string; branch_id is appended as given, without
        // encoding.
        final String requestUrl = "http://api.service.example:8081/v1/bigdata/branch" + getParamString + "&id=" + branch_id;

        // 日志中不输出令牌
        Log.i("getMapList", requestUrl.replace(getParamString, ""));

        // The request runs asynchronously and this method returns at once; results reach the
        // listener only through the handler overrides below.
        AsyncHttpServiceHelper.get(requestUrl
                , new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            Log.i("getMapList", response.toString());
                            // getString throws when "code" or "message" is absent, which lands in
                            // the catch below and is reported as a JSON parse error rather than as
                            // a server message.
                            String code = response.getString("code");
                            String message = response.getString("message");
                            // Only code "0" counts as success; any other code passes the server's
                            // own message to onFailed.
                            if ("0".equals(code)) {
                                JSONArray contentArray = response.getJSONArray("content");

                                List<MapListResp> result = new ArrayList<>();


                                // An empty array prints as "[]", which is two characters, so Gson
                                // is skipped and the listener receives an empty but non-null list;
                                // anything longer than five characters is mapped.
                                if (contentArray.toString().length() > 5) {
                                    // The anonymous TypeToken subclass keeps the List<MapListResp>
                                    // element type at runtime, which a plain List.class would lose
                                    // to erasure.
                                    Type mapListType = new TypeToken<List<MapListResp>>() {
                                    }.getType();
                                    List<MapListResp> datas = gson.fromJson(contentArray.toString(), mapListType);
                                    result.addAll(datas);
                                }
                                if (listener != null) {
                                    listener.onFinish(result);
                                }
                            } else if (listener != null) {
                                listener.onFailed(message);
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                            }

                        }

                    }


                    // This overload fires when the error body is not JSON and the next one fires
                    // when it is; both collapse every HTTP or transport failure into one
                    // network-error string, so the status code is not passed on.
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
     * 获取物业公司KPI数据
     */
    public void getMapDatas(String branch_id, String year, final GetOneRecordListener<MapDataResp> listener) {

        // Same token step as getMapList: a failure returns early with the token error.
        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // branch_id and year are appended as given, without encoding.
        final String requestUrl = "http://api.service.example:8081/v1/bigdata/kpi" + getParamString + "&branch="+branch_id+"&year="+year;

        // 日志中不输出令牌
        Log.i("getMapDatas", requestUrl.replace(getParamString, ""));

        AsyncHttpServiceHelper.get(requestUrl
                , new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            Log.i("getMapDatas", response.toString());
                            String code = response.getString("code");
                            String message = response.getString("message");
                            if ("0".equals(code)) {
                                // content must be a JSON object here; an array or a missing key
                                // throws and becomes the parse error.
                                JSONObject contentObject = response.getJSONObject("content");

                                // Starts as an empty MapDataResp, so the listener still gets a
                                // non-null object whenever mapping is skipped.
                                MapDataResp result = new MapDataResp();

                                if (response.toString().length() > 5) {
                                    Type mapDataType = new TypeToken<MapDataResp>() {
                                    }.getType();
                                    // Only the content object is mapped; the outer code and
                                    // message are not carried into the result.
                                    result = gson.fromJson(contentObject.toString(), mapDataType);
                                }
                                if (listener != null) {
                                    listener.onFinish(result);
                                }
                            } else if (listener != null) {
                                listener.onFailed(message);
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

    /**
     * 百度坐标转换火星坐标
     */
    public void conversionCoordinate(List<MapListResp> datas,final GetOneRecordListener<String> listener){
        // Builds the locations value as lng,lat pairs joined by ';' with no trailing separator.
        // For example, entries (113.9, 22.5) and (114.0, 22.6) give "113.9,22.5;114.0,22.6". A
        // null list throws before any request is made, and an empty list sends an empty locations
        // value.
        StringBuffer stringBuffer=new StringBuffer();
        for (int i=0;i<datas.size();i++){
            MapListResp resp=datas.get(i);
            stringBuffer.append(resp.getLng());
            stringBuffer.append(",");
            stringBuffer.append(resp.getLat());
            if (i!=datas.size()-1){
                stringBuffer.append(";");
            }
        }

        // coordsys=baidu declares the input system, and output=json makes the reply a JSON object
        // that the JsonHttpResponseHandler can pass to onSuccess.
        final String requestUrl = "http://restapi.amap.com/v3/assistant/coordinate/convert?locations="+stringBuffer.toString()+"&coordsys=baidu&output=json&key=YOUR_AMAP_KEY";

        Log.i("conversionCoordinate", requestUrl);

        AsyncHttpServiceHelper.get(requestUrl
                , new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            Log.i("conversionCoordinate", response.toString());
                            // This reply uses a different envelope from the branch calls: status
                            // "1" is success, and info carries the reason otherwise.
                            String code = response.getString("status");
                            String info = response.getString("info");
                            if ("1".equals(code)) {
                                // The converted coordinates are delivered as one unparsed string,
                                // so splitting them is left to the listener.
                                String locations = response.getString("locations");
                                if (listener != null) {
                                    listener.onFinish(locations);
                                }
                            } else if (listener != null) {
                                listener.onFailed(info);
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
                            }

                        }

                    }


                    // HTTP and transport errors map to the network-error string, as in the other
                    // two methods.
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
