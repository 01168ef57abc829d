/*
 * Contract for sending string data, optionally with a callback receiving the response.
 */
package com.gallevex.widget.webview;

public interface WebViewJavascriptBridge{
	
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
