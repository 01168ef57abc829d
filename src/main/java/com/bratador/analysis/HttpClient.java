/*
 * Sends form-encoded text over HTTP and turns the reply into an HttpResponse. postWithOptions
 * attaches SDK headers and can append device parameters; postPhp uses a fixed user agent and the
 * stored login token. Both return null without sending when the stored blacklist flag is set,
 * except where postWithOptions is told to ignore it. Both then hand a configured HttpURLConnection
 * to sendAndRead, which writes the body, reads the whole reply and records status and text. Any
 * exception is logged and also yields null.
 */
package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络通讯模块（此处采用HttpURLConnection进行通讯）
 */
public class HttpClient {

    /**
     * 发送给服务器的post方法
     */
    public static HttpResponse post(Context context, String address, String userEvent, boolean isZip) {
        // Uses one flag for both directions: isZip true gzips the body and also asks for and
        // decompresses a gzip reply. The blacklist is always honoured here.
        return postWithOptions(context, address, userEvent, false, isZip, isZip);
    }

    public static HttpResponse postWithOptions(Context context, String address, String userEvent,
                                               boolean ignoreBlackList, boolean gzipRequestBody,
                                               boolean gzipResponseBody) {
        // Callers cannot tell this blacklist null from a failed request.
        if (!ignoreBlackList && ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.IS_IN_BLACK_LIST)) {
            boolean isInBlackList = ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.IS_IN_BLACK_LIST);
            Logger2.debug(HttpClient.class, address + " isInBlackList = " + isInBlackList);
            return null;
        }

        int length = userEvent.length();
        Logger2.debug(HttpClient.class, address + "  post data LENGTH:" + length + " *** Data ***  = " + userEvent);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", AnalysisUtil.getUserAgent());
            String appKey = AppInfo.getAppKey();
            conn.setRequestProperty("App-Code", appKey);
            conn.setRequestProperty("Cookie", "sjkid=" + DeviceInfo.getTrackingId(context));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            // Any address containing apptrack.fcgi gets GET and every other address gets POST; the
            // body is written the same way in both cases.
            conn.setRequestMethod(address.contains("apptrack.fcgi") ? "GET" : "POST");
            conn.setReadTimeout(GlobalConfig.sessionTimeoutMs);
            conn.setConnectTimeout(GlobalConfig.uploadIntervalMs);

            // Asks for a gzip reply only when sendAndRead will also decompress it, keeping the two
            // settings paired.
            if (gzipResponseBody) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // When device collection is on, the device parameters become extra form fields after
            // an ampersand, so a=1 becomes a=1& followed by the device string. The length logged
            // above excludes them.
            if (ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.DEVICES_CONFIG_IS_START)) {
                String devices = DeviceInfo.getDeviceParams(context);
                userEvent += ("&" + devices);
            }

            return sendAndRead(address, userEvent, gzipRequestBody, gzipResponseBody, conn);
        } catch (Exception e) {
            Logger2.errorWithThrowable(HttpClient.class, address + "  post Exception", e);
        }
        return null;
    }


    /**
     * 发送给php的post的方法
     */
    public static HttpResponse postPhp(String address, String phpParams, boolean gzip) {
        // Logs before the blacklist check, so the payload is logged even when the request is
        // skipped.
        int length = phpParams.length();
        Logger2.debug(HttpClient.class, address + "  postPHP data LENGTH:" + length + " *** Data ***  = " + phpParams);
        //判断是不是在黑名单列表里
        if (ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.IS_IN_BLACK_LIST)) {
            boolean isInBlackList = ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.IS_IN_BLACK_LIST);
            Logger2.debug(HttpClient.class, address + " isInBlackList = " + isInBlackList);
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Sjk-Android");
            // The whole Cookie header is the stored login token, with nothing added.
            String token = ConfigStore.getInstance().getString(ConfigStore.ConfigKey.LOGIN_TOKEN);
            conn.setRequestProperty("Cookie", token);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestMethod("POST");
            conn.setReadTimeout(GlobalConfig.sessionTimeoutMs);
            conn.setConnectTimeout(GlobalConfig.uploadIntervalMs);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // No Accept-Encoding header is set on this path, yet the gzip flag still controls both
            // compressing the body and decompressing the reply.
            return sendAndRead(address, phpParams, gzip, gzip, conn);
        } catch (Exception e) {
            Logger2.errorWithThrowable(HttpClient.class, address + "  postPHP Exception", e);
        }
        return null;
    }

    /**
     * Needs a connection already set for output. It writes the payload, and closing the stream
     * ends the request body. IOExceptions propagate to the callers, which log them and return
     * null.
     */
    public static HttpResponse sendAndRead(String address, String payload, boolean gzipRequestBody,
                                           boolean gzipResponseBody,
                                           HttpURLConnection conn) throws IOException {
        HttpResponse re = new HttpResponse();
        OutputStream os = conn.getOutputStream();
        // If compression returns null, the body goes out empty rather than as plain text.
        if (gzipRequestBody) {
            byte[] payloadBytes = GzipUtil.compressToBytes(payload);
            if (payloadBytes != null) {
                os.write(payloadBytes);
            }

        } else {
            os.write(payload.getBytes());
        }
        os.close();

        // For statuses of 400 and above, HttpURLConnection.getInputStream throws, so the success
        // flag below is set false only for other non-200 codes.
        int status = conn.getResponseCode();
        InputStream streamReader = conn.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Copies the reply in chunks of up to 1024 bytes until read returns -1, holding the whole
        // body in memory.
        byte[] buffer = new byte[1024];
        int readc = 0;
        while ((readc = streamReader.read(buffer)) != -1) {
            baos.write(buffer, 0, readc);
        }
        streamReader.close();
        String returnString;
        if (gzipResponseBody) {
            returnString = baos.toString();
            Logger2.debug(HttpClient.class, address + "  os.toByteArray() = " + returnString);
            returnString = GzipUtil.uncompressToString(baos.toByteArray());
        } else {
            returnString = baos.toString();
        }

        baos.close();

        // Turns a null result into an empty string, so the response text is never null.
        if (TextUtils.isEmpty(returnString)) {
            returnString = "";
        }

        Logger2.debug(HttpClient.class, address + "  " + "status = " + status + "  post returnString length = " + returnString.length());
        Logger2.debug(SjkAgent.class, "  post data " + " status = " + status);
        re.setCode(status);
        re.setResult(returnString);

        if (status != HttpURLConnection.HTTP_OK) {
            re.setSuccess(false);
        } else {
            re.setSuccess(true);
        }

        return re;
    }

}
