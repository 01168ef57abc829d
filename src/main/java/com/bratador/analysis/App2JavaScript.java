/*
 * Lets a web page report data: the page calls postJsData with a JSON object string, and each key
 * and value becomes an entry of a string map that goes to SjkAgent.postJsData with the context
 * given at construction.
 */
package com.bratador.analysis;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The object SjkAgent.trackWebView puts into web pages as "SjkMobile".
 */
public class App2JavaScript {
    private final Context context;

    public App2JavaScript(Context context) {
        this.context = context;
    }

    /**
     * 页面上报数据
     * @param params JSON字符串，键值对
     */
    @JavascriptInterface
    public void postJsData(String params) {
        // Non-string values are read as their text by getString. Text that is not a JSON object is
        // logged, and nothing is posted.
        try {
            JSONObject jsonObject = new JSONObject(params);
            HashMap<String, String> hashMap = new HashMap<>();
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                hashMap.put(key, jsonObject.getString(key));
            }
            SjkAgent.postJsData(context, hashMap);
        } catch (JSONException e) {
            Logger2.errorWithStack(App2JavaScript.class, e);
        }
    }
}
