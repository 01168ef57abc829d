/*
 * Receives a string payload together with a callback for answering it.
 */
package com.gallevex.widget.webview;

public interface BridgeHandler {

    void	handler(String data, CallBackFunction function);
}
