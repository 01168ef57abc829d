/*
 * Plain holder of a user as the server sends one, with no logic of its own; LoginResponseBean
 * extends it, so each field here also describes the signed-in user. All fields are public, most
 * with a getter and a setter; age, account and type have only getters, so they are set through the
 * fields.
 */
package com.gallevex.login.bean;

/**
 * A user as the server describes one (sign-in, member info): profile, current family (homeId) and the
 * number of people in it.
 */
public class UserInfoBean {
    /**
     * Values the answer leaves out keep Java's defaults: null for each String, 0 for age and
     * familyUserNum, and false for the three flags, so any text field here may be null.
     */
    public String uid;
    public String homeId;
    public String familyName;
    public String role;
    public String nickname;
    public String avatar;
    public String phone;
    public String gender;
    /**
     * age is held as a number, while birthday and lunarBirthday stay as the server's text; nothing
     * here keeps them in step.
     */
    public int age;
    public String birthday;
    public String lunarBirthday;
    public String accountType;
    public String lifeShowName;
    public String bgimg;
    public String account;
    public String type;
    public int familyUserNum;
    public boolean isEditLifeShowName;
    public boolean hasFamily;
    public boolean follow;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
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
    public int getAge() { return age; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getLunarBirthday() { return lunarBirthday; }
    public void setLunarBirthday(String lunarBirthday) { this.lunarBirthday = lunarBirthday; }
    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public String getLifeShowName() { return lifeShowName; }
    public void setLifeShowName(String lifeShowName) { this.lifeShowName = lifeShowName; }
    public String getAccount() { return account; }
    public String getType() { return type; }
    public String getBgimg() { return bgimg; }
    public void setBgimg(String bgimg) { this.bgimg = bgimg; }
    public int getFamilyUserNum() { return familyUserNum; }
    public void setFamilyUserNum(int familyUserNum) { this.familyUserNum = familyUserNum; }
    /**
     * Because it is named with get, a JavaBeans reader sees this as property isEditLifeShowName,
     * matching the field, while isHasFamily below is the boolean is-form and reads as hasFamily.
     */
    public boolean getIsEditLifeShowName() { return isEditLifeShowName; }
    public void setIsEditLifeShowName(boolean isEditLifeShowName) { this.isEditLifeShowName = isEditLifeShowName; }
    public boolean isHasFamily() { return hasFamily; }
    public void setHasFamily(boolean hasFamily) { this.hasFamily = hasFamily; }
    public boolean isFollow() { return follow; }
    public void setFollow(boolean follow) { this.follow = follow; }
}
