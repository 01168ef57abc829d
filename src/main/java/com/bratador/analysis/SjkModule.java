/*
 * Bridges React Native JavaScript to SjkAgent under the module name "SjkModule". The postEvent,
 * setAttribute and bindUserInfo methods take a flat JSON object string, turn it into a string map
 * with parseParams, and forward it with the context held by SjkAgent.contextRef. getConstants
 * exposes two fixed test strings to JavaScript.
 */
package com.bratador.analysis;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjkModule extends ReactContextBaseJavaModule {

    public SjkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SjkModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("TEST1", "SjkModule -- getTestName !");
        constants.put("TEST2", "SjkModule");
        return constants;
    }

    /**
     * 发布事件，录入埋点数据
     * @param eventName 事件名称
     * @param eventData 事件数据
     */
    @ReactMethod
    public void postEvent(String eventName, String eventData){
        // If eventData is empty or invalid JSON, parseParams yields null and that null is passed
        // on as the event's parameters.
        SjkAgent.postEvent(SjkAgent.contextRef.get(), eventName, parseParams(eventData));
    }

    /**
     * 录入用户属性
     * @param params 用户属性
     */
    @ReactMethod
    public void setAttribute(String params){
        SjkAgent.setAttribute(SjkAgent.contextRef.get(), parseParams(params));
    }

    /**
     * 绑定用户信息
     * @param params 用户属性
     */
    @ReactMethod
    public void bindUserInfo(String params){
        // Unlike the other two bridge methods, this one stops when parsing fails; keys absent from
        // the JSON leave the matching UserBean field null.
        HashMap<String, String> hashMap = parseParams(params);
        if (hashMap == null) {
            return;
        }
        UserBean userBean = new UserBean();
        userBean.setUserId(hashMap.get("userId"));
        userBean.setUserRegisterChannel(hashMap.get("userRegisterChannel"));
        userBean.setUserSex(hashMap.get("userSex"));
        userBean.setUserAge(hashMap.get("userAge"));
        userBean.setUserType(hashMap.get("userType"));
        userBean.setUserLevel(hashMap.get("userLevel"));
        userBean.setUserProvince(hashMap.get("userProvince"));
        userBean.setUserCity(hashMap.get("userCity"));
        SjkAgent.bindUserInfo(SjkAgent.contextRef.get(), userBean);
    }

    /**
     * 解析Json字符串
     * @param params JSON字符串
     * @return HashMap
     */
    private HashMap<String, String> parseParams(String params){
        // Returns null for null, empty or unparsable input. An empty object "{}" gives an empty
        // map, because names() is null then. Each value is read with getString, so {"userAge":18}
        // yields "18".
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            JSONArray jsonArray = jsonObject.names();
            if (null != jsonArray){
                for (int i = 0; i < jsonArray.length(); i++) {
                    String paramKey = jsonArray.getString(i);
                    String paramValue = jsonObject.getString(paramKey);
                    hashMap.put(paramKey, paramValue);
                }
            }
            return hashMap;
        } catch (JSONException e) {
            Logger2.errorWithStack(SjkModule.class, e);
        }
        return null;
    }

}
