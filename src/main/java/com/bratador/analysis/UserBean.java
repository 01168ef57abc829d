/*
 * Holds eight user profile values as strings, built by SjkModule.bindUserInfo from a JavaScript
 * JSON object and handed to SjkAgent.bindUserInfo. The fields are public and also have plain
 * getters and setters, so either form reads the same value.
 */
package com.bratador.analysis;

/**
 * 用户信息
 */

public class UserBean {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户来源渠道
     */
    public String userRegisterChannel;

    /**
     * 用户性别
     */
    public String userSex;

    /**
     * 用户年龄
     */
    public String userAge;

    /**
     * 用户类型
     */
    public String userType;

    /**
     * 用户等级
     */
    public String userLevel;

    /**
     * 用户所在省份
     */
    public String userProvince;

    /**
     * 用户所在城市
     */
    public String userCity;

    /**
     * No accessor checks or converts its value; age, for example, stays whatever text the caller
     * sent, and a key missing from the source JSON leaves its field null.
     */
    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public String getUserRegisterChannel() {
        return userRegisterChannel;
    }

    public void setUserRegisterChannel(String userRegisterChannel) {
        this.userRegisterChannel = userRegisterChannel;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
