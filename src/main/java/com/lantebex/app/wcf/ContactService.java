/*
 * Calls a phonebook REST API for contact details, favourite and frequent contacts, an
 * organisation's child entries and keyword search, and hands the decoded JSON to a
 * GetOneRecordListener. Each method fetches a token query string from TokenHelper before building
 * its URL, sends the request through the static AsyncHttpServiceHelper client, then decodes the
 * reply in an anonymous JsonHttpResponseHandler. A reply counts as success only when its "code" is
 * the string "0"; otherwise the server's "message" goes to onFailed. Token, parsing and transport
 * failures each map to a fixed string resource.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.melrivex.colourlifepmnew.activity.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.HomeContactCommonEntity;
import com.lantebex.app.entity.HomeContactDetailEntity;
import com.lantebex.app.entity.HomeContactOrgEntity;
import com.lantebex.app.entity.HomeContactSearchEntity;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactService extends BaseService {
    public ContactService(Context context) {
        super(context);
    }

    /**
     * 联系人详情
     * @param uid
     * @param contactsID
     * @param listener
     */
    public void getContactdetail(String uid, String contactsID, final GetOneRecordListener<HomeContactDetailEntity> listener) {
        String getParamString = "";

        try {
            // If fetching the token throws, the listener gets the token-error string and the
            // method returns before any URL is built or request is sent. Every method below opens
            // with this same guard.
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // uid and contactsID are escaped with Uri.encode and joined with '&' straight after the
        // token string. For example, uid "a b" is sent as a%20b, and an '&' inside an id becomes
        // %26, so it cannot start a new parameter.
        String url = "http://api.example:8081/v1/phonebook/contacts" + getParamString + "&uid=" + Uri.encode(uid) + "&contactsID=" + Uri.encode(contactsID);
        Log.i("getContactdetail", "uid = " + uid + "contactsID = "+ contactsID);
        // Removing the token text from the logged URL leaves only the path and the id parameters
        // in the log.
        Log.i("getContactdetail", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
            // "message" is read before "code" is tested, so even a success reply must carry both
            // keys. A missing key makes getString throw, and the listener then gets the
            // parse-error string instead of the server's text.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getContactdetail", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        // Gson maps the "content" object onto HomeContactDetailEntity. If content
                        // is absent or is not an object, getJSONObject throws and the catch
                        // reports the parse-error string.
                        JSONObject contentObject = response.getJSONObject("content");
                        Type contentType = new TypeToken<HomeContactDetailEntity>() {}.getType();
                        HomeContactDetailEntity datas = gson.fromJson(contentObject.toString(),contentType);
                        if (listener != null) {
                            listener.onFinish(datas);
                        }
                    }else {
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

            // This overload handles transport failures whose body is not JSON, and the next one
            // handles JSON error bodies. Both give the listener the same network-error string and
            // drop the status code.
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

    /**
     * 收藏联系人
     * @param uid
     * @param contactsID
     * @param listener
     */
    public void putContactFavorite(String uid, String contactsID, final GetOneRecordListener<String> listener) {
        // The ids travel as form parameters in the POST body, so the URL below carries only the
        // token string.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("contactsID", contactsID);

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        String url = "http://api.example:8081/v1/phonebook/favoriteContacts" + getParamString;
        Log.i("putContactFavorite", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            // On code "0" the listener receives the server's message text itself as the result,
            // because this call returns no entity.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("putContactFavorite", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        if (listener != null) {
                            listener.onFinish(message);
                        }
                    }else {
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

            // Non-JSON transport failures of the favourite POST become the generic network-error
            // string.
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

    /**
     * 删除收藏联系人
     * @param uid
     * @param contactsID
     * @param listener
     */
    public void deleteContactFavorite(String uid, String contactsID, final GetOneRecordListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("contactsID", contactsID);

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // The delete wrapper takes no parameters, so for this DELETE the ids are placed in the
        // query string, escaped with Uri.encode, after the token string.
        String url = "http://api.example:8081/v1/phonebook/favoriteContacts" + getParamString + "&uid=" + Uri.encode(uid) + "&contactsID=" + Uri.encode(contactsID);
        Log.i("deleteContactFavorite", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.delete(url, new JsonHttpResponseHandler() {
            // As with the favourite POST, success hands back the message string, and any other
            // code passes that same message to onFailed.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("deleteContactFavorite", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        if (listener != null) {
                            listener.onFinish(message);
                        }
                    }else {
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }


            // Failures that arrive with a JSON body are reported exactly like the non-JSON ones
            // above.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }

        });
    }

    /**
     * 获取常用联系人列表
     * @param uid
     * @param listener
     */
    public void getFrequentContacts(String uid, final GetOneRecordListener<List<HomeContactCommonEntity>> listener) {

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // Only uid is appended, escaped, after the token string. The same path with POST or DELETE
        // adds or removes a frequent contact in the methods below.
        String url = "http://api.example:8081/v1/phonebook/frequentContacts" + getParamString + "&uid=" + Uri.encode(uid);
        Log.i("getFrequentContacts", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("getFrequentContacts", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        // getJSONArray throws when content is missing or is not an array, which
                        // ends in the parse-error message rather than an empty list.
                        JSONArray contentArray = response.getJSONArray("content");
                        List<HomeContactCommonEntity> result = new ArrayList<HomeContactCommonEntity>();
                        // JSON text of 5 characters or fewer skips Gson. The array "[]" is 2
                        // characters and "[{}]" is 4, so both give an empty list, and onFinish
                        // still runs with that list rather than onFailed.
                        if (contentArray.toString().length() > 5) {
                            Type contentType = new TypeToken<List<HomeContactCommonEntity>>() {}.getType();
                            List<HomeContactCommonEntity> datas = gson.fromJson(contentArray.toString(),contentType);
                            // Copying into the new list keeps the listener's result an ArrayList
                            // created here, whatever list Gson returns.
                            result.addAll(datas);
                        }
                        if (listener != null) {
                            listener.onFinish(result);
                        }

                    }else {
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }


            // A JSON error body still yields only the network-error string.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }

        });
    }


    /**
     * 加入常用联系人
     * @param uid
     * @param contactsID
     * @param listener
     */
    public void putFrequentContact(String uid, String contactsID, final GetOneRecordListener<String> listener) {
        // This has the same shape as the favourite POST: uid and contactsID go in the form body,
        // and the URL carries only the token string.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("contactsID", contactsID);
        Log.i("getContactdetail", "uid = " + uid + "contactsID = "+ contactsID);
        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        String url = "http://api.example:8081/v1/phonebook/frequentContacts" + getParamString;
        Log.i("putFrequentContact", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
            // Success returns the reply's message as the result, and any other code routes that
            // message to onFailed.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("putFrequentContact", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        if (listener != null) {

                            listener.onFinish(message);
                        }
                    }else {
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

            // Transport failures adding a frequent contact map to the network-error string.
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

    /**
     * 删除常用联系人
     * @param uid
     * @param contactsID
     * @param listener
     */
    public void deleteFrequentContact(String uid, String contactsID, final GetOneRecordListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("contactsID", contactsID);

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // This uses the same path as the frequent-contact POST, so only the HTTP method selects
        // removal. The escaped ids go in the query string because the delete wrapper sends no
        // body.
        String url = "http://api.example:8081/v1/phonebook/frequentContacts" + getParamString + "&uid=" + Uri.encode(uid) + "&contactsID=" + Uri.encode(contactsID);
        Log.i("deleteFrequentContact", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.delete(url, new JsonHttpResponseHandler() {
            // Reading "code" and "message" follows the same rules as in the other methods; a
            // missing key falls to the parse-error string.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("deleteFrequentContact", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        if (listener != null) {
                            listener.onFinish(message);
                        }
                    }else {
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }


            // Both failure overloads give the same text, so callers cannot tell a JSON error body
            // from a non-JSON one.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }

        });
    }

    /**
     * 获取组织下属组织
     * @param orgID
     * @param listener
     */
    public void getOrgChildDatas(String orgID, final GetOneRecordListener<List<HomeContactOrgEntity>> listener) {

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // orgID is the only extra parameter. An empty orgID still sends "&orgID=" with no value.
        String url = "http://api.example:8081/v1/phonebook/childDatas" + getParamString + "&orgID=" + Uri.encode(orgID);
        Log.i("getOrgChildDatas", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
            // A code of "0" with content "[]" reaches onFinish with an empty list. Any other code
            // sends the server's message to onFailed.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    Log.i("getOrgChildDatas", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        JSONArray contentArray = response.getJSONArray("content");
                        List<HomeContactOrgEntity> result = new ArrayList<HomeContactOrgEntity>();
                        // The same 5-character guard as for the frequent list applies: content
                        // shorter than 6 characters skips Gson and yields an empty list.
                        if (contentArray.toString().length() > 5) {
                            Type contentType = new TypeToken<List<HomeContactOrgEntity>>() {}.getType();
                            List<HomeContactOrgEntity> datas = gson.fromJson(contentArray.toString(),contentType);
                            result.addAll(datas);
                        }
                        if (listener != null) {

                            listener.onFinish(result);
                        }
                    }else {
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }


            // Transport failures for the child-entry request are reported with the fixed
            // network-error string.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
                }
            }

        });
    }

    /**
     * 搜索联系人
     * @param keyword
     * @param listener
     */
    public void searchContacts(String keyword, final GetOneRecordListener<List<HomeContactSearchEntity>> listener) {

        String getParamString = "";
        try {
            getParamString = TokenHelper.FetchColourToken(context, false);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(context.getResources().getString(R.string.token_wrong));
            }
            return;
        }
        // keyword is escaped with Uri.encode, so a space becomes %20 and '&' becomes %26, and it
        // cannot split the query. An empty keyword still sends "&keyword=".
        String url = "http://api.example:8081/v1/phonebook/search" + getParamString +"&keyword=" +Uri.encode(keyword);
        Log.i("searchContacts", url.replace(getParamString, ""));

        AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("searchContacts", response.toString());
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if( "0".equals(code) ){
                        JSONArray contentArray = response.getJSONArray("content");
                        List<HomeContactSearchEntity> result = new ArrayList<HomeContactSearchEntity>();
                        // An empty search result is reported through onFinish with an empty list,
                        // not through onFailed, so callers must check the list size to detect no
                        // matches.
                        if (contentArray.toString().length() > 5) {
                            Type contentType = new TypeToken<List<HomeContactSearchEntity>>() {}.getType();
                            List<HomeContactSearchEntity> datas = gson.fromJson(contentArray.toString(),contentType);
                            result.addAll(datas);
                        }
                        if (listener != null) {
                            listener.onFinish(result);
                        }
                    }else {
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

            // A search that fails at the transport level gives the network-error string, never an
            // empty list.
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
