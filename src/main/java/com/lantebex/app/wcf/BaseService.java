/*
 * Holds the Context and one Gson instance that service subclasses use for resources and parsing.
 */
package com.lantebex.app.wcf;

import android.content.Context;

import com.google.gson.Gson;

public class BaseService {
    public final Gson gson = new Gson();

    public Context context;
    public BaseService(Context context){
        this.context = context;
    }

}
