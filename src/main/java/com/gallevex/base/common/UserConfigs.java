package com.gallevex.base.common;

import com.alibaba.fastjson.JSON;

/**
 * The signed-in user, read from the user JSON that APPSharedUtils keeps (the sign-in answer of the server).
 * Every value is empty until a user is loaded, and again after clear().
 */
public class UserConfigs {
    private static UserConfigs instance = new UserConfigs();

    public String uid = "";
    public String token = "";
    public String assistUid = "";
    public String homeId = "";
    public String familyName = "";
    public String role = "";
    public String nickname = "";
    public String avatar = "";
    public String phone = "";
    public String gender = "";
    public String birthday = "";
    public String lunarBirthday = "";
    public String accountType = "";
    public String lifeShowName = "";
    public String unionid = "";
    public String version = "";
    public boolean isEditLifeShowName;
    public boolean hasFamily;

    public static UserConfigs getInstance() {
        return instance;
    }

    public static void loadUserInfo(String json) {
        UserConfigs configs = JSON.parseObject(json, UserConfigs.class);
        instance = configs == null ? new UserConfigs() : configs;
    }

    public void clear() {
        instance = new UserConfigs();
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAssistUid() { return assistUid; }
    public void setAssistUid(String assistUid) { this.assistUid = assistUid; }
    public String getHomeId() { return homeId; }
    public void setHomeId(String homeId) { this.homeId = homeId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getLunarBirthday() { return lunarBirthday; }
    public void setLunarBirthday(String lunarBirthday) { this.lunarBirthday = lunarBirthday; }
    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public String getLifeShowName() { return lifeShowName; }
    public void setLifeShowName(String lifeShowName) { this.lifeShowName = lifeShowName; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public boolean getIsEditLifeShowName() { return isEditLifeShowName; }
    public void setIsEditLifeShowName(boolean isEditLifeShowName) { this.isEditLifeShowName = isEditLifeShowName; }
    public boolean isHasFamily() { return hasFamily; }
    public void setHasFamily(boolean hasFamily) { this.hasFamily = hasFamily; }
}
