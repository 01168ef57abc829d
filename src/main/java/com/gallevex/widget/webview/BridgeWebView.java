package com.gallevex.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gallevex.net.NetContants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JavaScript bridge: the page gets window.WebViewJavascriptBridge (callHandler,
 * registerHandler, send); native code registers handlers by name and calls the page's handlers, each side
 * answering through a callback. Calls made before the page has loaded wait until it has. Only the app's own pages
 * (its H5, app and show hosts) get the bridge: another page gets no calls and its messages are dropped.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;function post(m,cb){if(cb){var id='js_'+(++n);c[id]=cb;m.callbackId=id;}"
            + "_nativeBridge.postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,cb){post({handlerName:k,data:d},cb);},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];"
            + "if(f)f(m.responseData);return;}var f=h[m.handlerName||'_default'];if(!f)return;"
            + "f(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String json) {
                post(() -> onMessageFromPage(json));
            }
        }, "_nativeBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendToPage(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        sendToPage(null, data, responseCallback);
    }

    private void sendToPage(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            if (handlerName != null) m.put("handlerName", handlerName);
            m.put("data", data);
            if (callBack != null) {
                String id = "native_" + (++uniqueId);
                callbacks.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException ignored) {
        }
        if (startupMessages != null) startupMessages.add(m);
        else dispatch(m);
    }

    private void dispatch(JSONObject m) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + m + ");", null);
    }

    /** Called by BridgeWebViewClient when a page starts loading: calls wait until the new page has its bridge. */
    void onPageStarted() {
        if (startupMessages == null) startupMessages = new ArrayList<>();
    }

    /** Whether the page shown is on one of the app's own hosts. */
    private boolean isAppPage() {
        String host = Uri.parse(String.valueOf(getUrl())).getHost();
        for (String own : new String[]{NetContants.getH5URL(), NetContants.getAppBaseURL(), NetContants.getShowBaseURL()}) {
            if (Uri.parse(own).getHost().equalsIgnoreCase(String.valueOf(host))) return true;
        }
        return false;
    }

    /** Called by BridgeWebViewClient when an app page has loaded: installs the bridge and flushes the waiting calls. */
    void onPageLoaded() {
        if (!isAppPage()) return;
        evaluateJavascript(BRIDGE_JS, null);
        if (startupMessages != null) {
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            for (JSONObject m : pending) dispatch(m);
        }
    }

    void onMessageFromPage(String json) {
        if (!isAppPage()) return;
        try {
            JSONObject m = new JSONObject(json);
            String responseId = m.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction f = callbacks.remove(responseId);
                if (f != null) f.onCallBack(m.optString("responseData", null));
                return;
            }
            final String callbackId = m.optString("callbackId", null);
            BridgeHandler handler = handlers.get(m.optString("handlerName", ""));
            if (handler == null) return;
            handler.handler(m.optString("data", null), data -> {
                if (callbackId == null) return;
                JSONObject r = new JSONObject();
                try {
                    r.put("responseId", callbackId);
                    r.put("responseData", data);
                } catch (JSONException ignored) {
                }
                dispatch(r);
            });
        } catch (JSONException ignored) {
        }
    }
}
