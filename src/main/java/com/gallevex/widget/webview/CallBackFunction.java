/*
 * Single-method callback that receives one string result.
 */
package com.gallevex.widget.webview;

public interface CallBackFunction {

    void onCallBack(String data);
}
