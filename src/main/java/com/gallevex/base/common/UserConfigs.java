package com.gallevex.base.common;

import com.alibaba.fastjson.JSON;
import com.gallevex.login.bean.LoginResponseBean;

/**
 * The signed-in user, read from the user JSON that APPSharedUtils keeps (the sign-in answer of the server).
 * Every value is empty until a user is loaded, and again after clear().
 */
public class UserConfigs extends LoginResponseBean {
    private static UserConfigs instance = new UserConfigs();

    public String unionid = "";
    public String version = "";

    public UserConfigs() {
        // Every field starts as an empty string rather than null, so callers can read values
        // before a user is loaded.
        uid = token = homeId = familyName = role = nickname = avatar = phone = gender = birthday = lunarBirthday = accountType = lifeShowName = "";
    }

    public static UserConfigs getInstance() {
        return instance;
    }

    public static void loadUserInfo(String json) {
        // Keys missing from the JSON keep the empty defaults of the constructor.
        UserConfigs configs = JSON.parseObject(json, UserConfigs.class);
        // When the JSON yields no object, a fresh empty user takes its place.
        instance = configs == null ? new UserConfigs() : configs;
    }

    public void clear() {
        // Replaces the shared instance. References still held to the old instance keep its values.
        instance = new UserConfigs();
    }

    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
