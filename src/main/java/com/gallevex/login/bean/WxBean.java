/*
 * Data holder whose field names match the keys of WeChat's user-info JSON, so a JSON reader can
 * fill it by name; being Serializable, it can also go through Java serialization, such as a Bundle
 * extra.
 */
package com.gallevex.login.bean;

import java.io.Serializable;

/**
 * A WeChat user as WeChat's user-info answer describes one.
 */
public class WxBean implements Serializable {
    public String openid;
    public String unionid;
    public String nickname;
    /**
     * sex stays as WeChat's number; nothing here maps it to a gender.
     */
    public int sex;
    public String headimgurl;

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
}
