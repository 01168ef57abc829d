/*
 * Wraps the WeChat Open SDK for this app. It covers auth login through WXEntryActivity, turning
 * the auth code into token and user-info requests, sharing text, images, web pages and
 * mini-program cards, and launching mini programs. Each helper builds a fresh IWXAPI from
 * WXAPIFactory with the same app id, fills one request and sends it, so no SDK object is kept
 * between calls. Login is a chain: parseResult hands the SendAuth code to NetworkUtil, whose
 * replies come back as Messages to ParseResultHandler, which stores the tokens and either opens
 * LoginActivity or returns a WxBean to WXEntryActivity's caller. Image and link shares first load
 * and compress a thumbnail through GlideUtil callbacks, then send from inside the innermost
 * callback.
 */
package com.gallevex.login.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.sp.SpContants;
import com.gallevex.base.common.sp.SpManager;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.login.bean.WxBean;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.log.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUtil {

    public static final String TAG = "WXUtil";

    // 构建类型，决定小程序版本和环境
    private static final String BUILD_TYPE = "release";

    /**
     * 授权登录
     */
    public static void loginWx(Activity activity,int code) {
        // The request code comes back in the caller's onActivityResult; on the user-info path,
        // ParseResultHandler case 4 sets RESULT_OK with the "WxBean" extra.
        Intent intent = new Intent(activity, WXEntryActivity.class);
        activity.startActivityForResult(intent, code);
    }

    public static void parseResult(WXEntryActivity context, Handler handler, BaseResp resp) {
        // Only response type 1, the SendAuth reply, is handled; every other response type falls
        // out of the switch with no effect.
        switch (resp.getType()) {
            case 1: // 授权登录
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    LogUtil.d("code = " + code);
                    // The last argument 1 becomes the Message what, so the token reply is handled
                    // by ParseResultHandler case 1. For example, code "abc" yields a request whose
                    // code parameter is "abc" with grant_type authorization_code.
                    NetworkUtil.sendWxAPI(handler, String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                            "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code), 1);
                }
                break;

        }
    }

    /**
     * 注册回调
     *
     * @param context
     * @param data
     * @param eventHandler
     */
    public static void registCallback(Context context, Intent data, IWXAPIEventHandler eventHandler) {
        //通过IWXAPI对象调用本方法
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // handleIntent reads the result Intent that WeChat delivered and calls the matching onReq
        // or onResp of eventHandler, which is how a SendAuth.Resp reaches parseResult.
        iwxapi.handleIntent(data, eventHandler);
    }

    /**
     * Receives NetworkUtil replies as Messages whose Bundle carries the raw JSON body under
     * "result", and dispatches on msg.what.
     */
    public static class ParseResultHandler extends Handler {


        /**
         * Holds the most recently parsed reply; each branch overwrites it, so it reflects only the
         * last message handled.
         */
        public JSONObject json;
        /**
         * Held weakly so a pending network reply does not keep a finished WXEntryActivity alive;
         * get() can return null once it is collected.
         */
        public final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public ParseResultHandler(WXEntryActivity wxEntryActivity) {
            json = null;
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 is a token reply that opens LoginActivity, 2 is only parsed for errcode, 3 is
            // a token reply that chains a user-info request, and 4 is the user-info reply.
            switch (msg.what) {
                case 1://授权成功回调
                    try {
                        json = new JSONObject(msg.getData().getString("result"));

                        // getString throws JSONException when a key is absent, so an error reply
                        // without openid jumps to the catch. That skips both starting
                        // LoginActivity and storing tokens.
                        String openid = json.getString("openid");
                        //获取到微信的openid标识，处理登录逻辑
                        String access_token = json.getString("access_token");
                        //获取到微信分配的access_token，处理登录逻辑（根据access_token和open_id可以获取用户的昵称和头像信息用来注册登录）
                        String refresh_token = json.getString("refresh_token");
                        //获取到微信分配的refresh_token，处理登录逻辑
                        String scope = json.getString("scope");
                        //获取到微信分配的scope，处理登录逻辑

                        Intent intent = new Intent(wxEntryActivityWeakReference.get(), LoginActivity.class);
                        intent.putExtra("openid", openid);
                        intent.putExtra("access_token", access_token);
                        intent.putExtra("refresh_token", refresh_token);
                        intent.putExtra("scope", scope);
                        wxEntryActivityWeakReference.get().startActivity(intent);

                        storeToSp(openid, access_token, refresh_token, scope);
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                    // The body is parsed a second time for errcode; a successful token reply has
                    // no errcode, so this step logs the resulting JSONException.
                    try {
                        json = new JSONObject(msg.getData().getString("result"));
                        int errcode = json.getInt("errcode");
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                    break;
                case 2:
                    try {
                        json = new JSONObject(msg.getData().getString("result"));
                        int errcode = json.getInt("errcode");
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                    break;

                case 3://获取AccessToken回调
                    try {
                        json = new JSONObject(msg.getData().getString("result"));
                        String openid = json.getString("openid");
                        String access_token = json.getString("access_token");
                        String refresh_token = json.getString("refresh_token");
                        String scope = json.getString("scope");

                        // Passing this handler with what 4 routes the user-info reply back into
                        // case 4 below, using the token and openid just read.
                        NetworkUtil.sendWxAPI(this,
                                String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openid), 4);

                        // Tokens are saved as soon as the token reply is read, before the
                        // user-info reply arrives, so they persist even if that second request
                        // fails.
                        storeToSp(openid, access_token, refresh_token, scope);

                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                    break;

                case 4://获取用户信息回调
                    try {
                        json = new JSONObject(msg.getData().getString("result"));
                        // The org.json object is serialized back to a string so fastjson can map
                        // its fields onto WxBean.
                        WxBean wxBean = JSON.parseObject(json.toString(), WxBean.class);
                        Intent intent = new Intent();
                        Activity callerActivity = wxEntryActivityWeakReference.get();
                        // If the activity has already been collected, no result is set and the
                        // parsed bean is dropped.
                        if (callerActivity != null) {
                            intent.putExtra("WxBean", wxBean);
                            callerActivity.setResult(Activity.RESULT_OK, intent);
                            callerActivity.finish();
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                    break;

            }
        }

        /**
         * Writes the four token fields into the WX-named preference file, replacing values from
         * any earlier login under the same keys.
         */
        private void storeToSp(String openid, String access_token, String refresh_token, String scope) {
            SpManager sp = SpManager.getInstance(wxEntryActivityWeakReference.get(), SpContants.SpName.SP_NAME_WX);
            sp.putString(SpContants.WX_OPEN_ID, openid);
            sp.putString(SpContants.WX_ACCESS_TOKEN, access_token);
            sp.putString(SpContants.WX_REFRESH_TOKEN, refresh_token);
            sp.putString(SpContants.WX_SCOPE, scope);
        }
    }

    /**
     * 分享图片
     */
    public static void sendImgMsg(Context context, Bitmap bitmap, byte[] result, int type) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two requests built in
        // the same millisecond share one id.
        req.transaction = String.valueOf(System.currentTimeMillis());

        WXImageObject wxImageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        msg.thumbData = result;

        req.message = msg;

        // 0 sends to a chat and 1 to the Timeline; any other value leaves scene at the value Req
        // was created with.
        switch (type) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        iwxapi.sendReq(req);
    }

    public static void sendImageWithThumbnail(Context context, int type, String pic) {
        // Loads pic with width 0 and uses the loaded bitmap twice: whole as the shared image and
        // scaled down as the thumbnail.
        GlideUtil.loadThumbnail(context, pic, 0, new GlideUtil.OnLoadCallback() {
            @Override
            public void callback(final Bitmap bitmap) {
                // A 120×120 scaled copy is compressed into the thumbnail bytes, while the unscaled
                // bitmap captured from the outer callback is what sendImgMsg shares.
                GlideUtil.compress(Bitmap.createScaledBitmap(bitmap, 120, 120, true), 0, new GlideUtil.OnCompressCallback() {
                    @Override
                    public void callback(byte[] image) {
                        sendImgMsg(context, bitmap, image, type);
                    }
                });
            }
        });
    }

    public static void sendImageWithThumbnail(Context context, int type, Bitmap bitmap) {
        // Same thumbnail step as the overload above, for a caller that already holds a Bitmap and
        // needs no load.
        GlideUtil.compress(Bitmap.createScaledBitmap(bitmap, 120, 120, true), 0, new GlideUtil.OnCompressCallback() {
            @Override
            public void callback(byte[] image) {
                sendImgMsg(context, bitmap, image, type);
            }
        });
    }

    /**
     * 分享图文
     */
    public static void sendMsgWithThumbnail(Context context, int type, String url, Object pic, String title, String description) {
        // The thumbnail is loaded at width 100 and compressed unscaled before being attached to a
        // web-page share.
        GlideUtil.loadThumbnail(context, pic, 100, new GlideUtil.OnLoadCallback() {
            @Override
            public void callback(Bitmap thumbnailBitmap) {
                GlideUtil.compress(thumbnailBitmap, 0, new GlideUtil.OnCompressCallback() {
                    @Override
                    public void callback(byte[] image) {
                        sendUrlMsg(context, url, image, type, title, description);
                    }
                });
            }
        });
    }

    /**
     * 分享文字数据
     *
     * @param mContext
     */
    public static void sendTextToWX(Context mContext) {
        // Sends fixed sample text, always to a chat, and sets a mediaTagName on the message.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = "Hello Word!";

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxTextObject;
        msg.description = "Hello Word!";
        msg.mediaTagName = "我是mediaTagName啊";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void sendTextMsg(Context context, int scene, String text) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());

        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxTextObject;
        // The same text fills both the text object and the message description.
        msg.description = text;

        req.message = msg;

        switch (scene) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        iwxapi.sendReq(req);
    }

    public static void sendUrlMsg(Context context, String url, byte[] result, int type, String title, String description) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        // The title is cut to 30 characters and the description to 60, so a 45-character title
        // keeps characters 0–29. Null or empty values become "" rather than staying null.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 30) {
                msg.title = title.substring(0, 30);
            } else {
                msg.title = title;
            }
        } else {
            msg.title = "";
        }
        if (!TextUtils.isEmpty(description)) {
            if (description.length() > 60) {
                msg.description = description.substring(0, 60);
            } else {
                msg.description = description;
            }
        } else {
            msg.description = "";
        }
        msg.thumbData = result;

        req.message = msg;

        switch (type) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        iwxapi.sendReq(req);
    }

    /**
     * Answers a GetMessageFromWX request with a text message; extraData is carried in the message
     * description, not in the text.
     */
    public static void sendResp(Context context, String text, String extraData) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = text;

        WXMediaMessage msg = new WXMediaMessage(wxTextObject);
        msg.description = extraData;

        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.message = msg;

        iwxapi.sendResp(resp);
    }

    public static boolean isWXAppInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        // A new IWXAPI is created on each check, so the answer reflects the moment of the call.
        return iwxapi.isWXAppInstalled();
    }

    public static boolean openWXApp(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        return iwxapi.openWXApp();
    }

    public static void launchMiniProgram(Context context) {
        // Opens the app's default mini program at its index page with the query from=app.
        launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID", "pages/index/index?from=app");
    }

    public static void launchMiniProgram(Context context, String username, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.userName = username;
        req.path = path;
        // Only the "release" build sets miniprogramType; any other BUILD_TYPE leaves it at the
        // value Req was created with.
        switch (BUILD_TYPE) {
            case "release":
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                break;
        }

        iwxapi.sendReq(req);
    }

    public static int getMiniprogramType() {
        // With BUILD_TYPE fixed at "release" this returns the release type; the preview type
        // applies only to other build strings.
        switch (BUILD_TYPE) {
            case "release":
                return WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            default:
                return WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        }
    }

    public static void sendMiniProgramWithThumbnail(Context context, String mniProgramId, String mniProgramPath, String webUrl, Object pic, String title, String description) {
        // Uses a default thumbnail load width of 600.
        sendMiniProgramWithThumbnail(context, mniProgramId, mniProgramPath, webUrl, pic, 600, title, description);
    }

    public static void sendMiniProgramWithThumbnail(Context context, String mniProgramId, String mniProgramPath, String webUrl, Object pic, int width, String title, String description) {
        GlideUtil.loadThumbnail(context, pic, width, new GlideUtil.OnLoadCallback() {
            @Override
            public void callback(final Bitmap thumbnailBitmap) {
                // Passes 128 to compress, where the image and link share paths pass 0.
                GlideUtil.compress(thumbnailBitmap, 128, new GlideUtil.OnCompressCallback() {
                    @Override
                    public void callback(byte[] image) {
                        sendWxMiniProgram(context, mniProgramId, mniProgramPath, webUrl, title, description, image);
                    }
                });
            }
        });
    }

    public static void sendWxMiniProgram(Context context, String miniProgramID, String miniProgramPath, String webUrl, String title, String description, byte[] image) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // webpageUrl is the page shown when the receiving client cannot open mini programs.
        miniProgramObj.webpageUrl = webUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = getMiniprogramType();// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = miniProgramID;     // 小程序原始id
        miniProgramObj.path = miniProgramPath;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        msg.thumbData = image;                      // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Mini-program cards go only to a chat; unlike the other share helpers, no scene argument
        // is taken.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        iwxapi.sendReq(req);

    }


    public static void launchMiniProgram(Context context, int login_type, String uid, String mUnion_id, String mToken) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        // env is "test" unless the build is "release", in which case it becomes "prod" and the
        // release mini-program type is chosen. The value is also appended to the path below.
        String buildEnv = BUILD_TYPE;
        String env = "test";
        switch (buildEnv) {
            case "release":
                env = "prod";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                break;
            default:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                break;
        }

        // login_type 1 targets the main mini program with no path; 2 targets the steps mini
        // program with a query. Any other value leaves userName unset.
        if (login_type == 1) {
            req.userName = "YOUR_MINI_PROGRAM_ID";
        }
        String path = "";
        if (login_type == 2) {
            req.userName = "YOUR_STEPS_MINI_PROGRAM_ID";
            // The uid argument fills the unionid parameter and mUnion_id fills uid. For example,
            // uid "u1", mUnion_id "n2" and mToken "t3" in release give
            // "/pages/external/readSteps?unionid=u1&uid=n2&token=t3&env=prod".
            path = "/pages/external/readSteps?unionid=" + uid + "&uid=" + mUnion_id + "&token=" + mToken + "&env=" + env;
        }

        LogUtil.d(TAG + path);
        // When path is still empty, as for login_type 1, req.path is left unset.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }

        iwxapi.sendReq(req);
    }

    public static void registToWx(Context context) {
        // api is final so the anonymous receiver below can capture it and register again later.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        // The receiver registers the app id again whenever WeChat broadcasts its refresh action.
        // It is registered on the given context and is not unregistered in this class.
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static void detach(Context context) {
        // detach and unregisterApp act on a freshly created IWXAPI, not on the instance that
        // registToWx registered.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.detach();
        api.unregisterApp();
    }

    public static void sendAuth(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access, and the state string is returned in
        // the SendAuth response that parseResult later reads.
        req.scope = "snsapi_userinfo";
        req.state = "bbmm_send_auth_state";
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        iwxapi.sendReq(req);
    }

}
