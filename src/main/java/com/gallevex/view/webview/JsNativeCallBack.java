/*
 * Callback contract with one no-argument event and one result-string handler.
 */
package com.gallevex.view.webview;

public interface JsNativeCallBack {

    void tokenOutTimeEvent();

    void checkResult(String result);
}
