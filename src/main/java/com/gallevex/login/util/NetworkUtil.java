/*
 * One static helper does a blocking GET on a new thread and posts the body back through a Handler,
 * so the caller gets it on the handler's thread.
 */
package com.gallevex.login.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gallevex.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls WeChat's web API off the main thread and hands the answer to the handler as message {@code what}
 * with the body under "result".
 */
public class NetworkUtil {

    /**
     * Each call starts its own thread; on any failure the exception message is only logged and no
     * message reaches the handler.
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                Message msg = handler.obtainMessage(what);
                Bundle data = new Bundle();
                data.putString("result", out.toString("UTF-8"));
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }).start();
    }
}
