/*
 * Thin static wrappers send GET, POST, PUT and DELETE requests through one AsyncHttpClient shared
 * by all callers, passing the caller's response handler straight to the library. Each wrapper sets
 * a 30-second timeout (30 * 1000 ms) on the shared client just before dispatching. Every request
 * therefore goes out with that timeout even if other code changed it in between.
 */
package com.lantebex.app.wcf;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpServiceHelper {
    public final Gson gson = new Gson();
    
    public Context context;
    /**
     * This client is static and shared, so a setting changed on it affects requests from every
     * service that uses these wrappers.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();


    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.get(url, responseHandler);
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.get(url, params, responseHandler);
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.post(url, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.post(url, params, responseHandler);
    }

    public static void put(String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.put(url, responseHandler);
    }

    public static void put(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.put(url, params, responseHandler);
    }

    public static void delete(String url,
                              AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.delete(url, responseHandler);
    }
}
