/*
 * Holds one user's personal-page data as public fields with matching getters and setters: a
 * clock-in count with a per-type list, a blessing count with a list of senders, two int flags,
 * go-home statistics, and a photo count, link and list of URLs. Nested inner classes describe one
 * clock-in type entry, one blessing sender and one photo URL. The go-home, say-hello and photo
 * counts are kept as strings, so a caller doing arithmetic on them must parse them first.
 */
package com.gallevex.bean;

import java.util.List;

/**
 * The List fields stay null until a setter or direct assignment fills them, so callers iterating
 * them must null-check.
 */
public class UserPersonalEntity {
    // clock_number
    public int clockNumber;
    // clock_lists
    public List<PCard> clockLists;
    //blessing_number
    public int blessingNumber;
    //祝福列表
    public List<UserBlessing> blessingList;
    //是否已祝福 1 已祝福 0 未祝福
    public int isBlessing;
    //是否催更 1 是 0 否
    public int isUrge;
    // 到家的时间戳
    public String goHomeTimestamp;
    // 到家的次数
    public String goHomeNumber;
    //打招呼的人数
    public String sayHelloNumber;
    //到家地点
    public String position;
    //到家时天气
    public String weather;
    //照片总数
    public String photoNumber;
    //回忆机跳转地址
    public String photoJumpUrl;
    //照片列表
    public List<String> photoLists;

    /**
     * Non-static inner class, so each PCard is bound to an enclosing UserPersonalEntity; creating
     * one directly needs an outer instance, as in outer.new PCard().
     */
    public class PCard {
        //已打卡项目数量
        public String clockNum;
        /**
         * typeId and typeName are strings kept alongside clockNum; nothing here checks that
         * clockNum holds a number.
         */
        public String typeId;
        public String typeName;

        public String getClockNum() {
            return clockNum;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setClockNum(String clockNum) {
            this.clockNum = clockNum;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * Also a non-static inner class; its number is an int, unlike PCard's string count.
     */
    public class UserBlessing {
        //昵称
        public String nickname;
        //次数
        public int number;

        public String getNickname() {
            return nickname;
        }

        public int getNumber() {
            return number;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }


    /**
     * Built like the other inner classes; photoLists holds plain URL strings rather than instances
     * of this class.
     */
    public class UserPhoto {
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Getters return the stored references, so changes made to a returned list show up in this
     * object.
     */
    public int getClockNumber() {
        return clockNumber;
    }

    public List<PCard> getClockLists() {
        return clockLists;
    }

    public int getBlessingNumber() {
        return blessingNumber;
    }

    public List<UserBlessing> getBlessingList() {
        return blessingList;
    }

    public int getIsBlessing() {
        return isBlessing;
    }

    public int getIsUrge() {
        return isUrge;
    }

    public String getGoHomeTimestamp() {
        return goHomeTimestamp;
    }

    public String getGoHomeNumber() {
        return goHomeNumber;
    }

    public String getSayHelloNumber() {
        return sayHelloNumber;
    }

    public String getPosition() {
        return position;
    }

    public String getWeather() {
        return weather;
    }

    public String getPhotoNumber() {
        return photoNumber;
    }

    public String getPhotoJumpUrl() {
        return photoJumpUrl;
    }

    public List<String> getPhotoLists() {
        return photoLists;
    }


    /**
     * Setters store the given references as they are; passing null clears a field, and later
     * getters return null.
     */
    public void setClockNumber(int clockNumber) {
        this.clockNumber = clockNumber;
    }

    public void setClockLists(List<PCard> clockLists) {
        this.clockLists = clockLists;
    }

    public void setBlessingNumber(int blessingNumber) {
        this.blessingNumber = blessingNumber;
    }

    public void setBlessingList(List<UserBlessing> blessingList) {
        this.blessingList = blessingList;
    }

    public void setIsBlessing(int isBlessing) {
        this.isBlessing = isBlessing;
    }

    public void setIsUrge(int isUrge) {
        this.isUrge = isUrge;
    }

    public void setGoHomeTimestamp(String goHomeTimestamp) {
        this.goHomeTimestamp = goHomeTimestamp;
    }

    public void setGoHomeNumber(String goHomeNumber) {
        this.goHomeNumber = goHomeNumber;
    }

    public void setSayHelloNumber(String sayHelloNumber) {
        this.sayHelloNumber = sayHelloNumber;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }

    public void setPhotoJumpUrl(String photoJumpUrl) {
        this.photoJumpUrl = photoJumpUrl;
    }

    public void setPhotoLists(List<String> photoLists) {
        this.photoLists = photoLists;
    }

    /**
     * Quotes the string fields and prints ints and lists bare. List contents print through each
     * element's toString, and PCard and UserBlessing define none, so their items show as default
     * object references.
     */
    @Override
    public String toString() {
        return "UserPersonalEntity{" +
                "clockNumber=" + clockNumber +
                ", clockLists=" + clockLists +
                ", blessingNumber=" + blessingNumber +
                ", blessingList=" + blessingList +
                ", isBlessing=" + isBlessing +
                ", isUrge=" + isUrge +
                ", goHomeTimestamp='" + goHomeTimestamp + '\'' +
                ", goHomeNumber='" + goHomeNumber + '\'' +
                ", sayHelloNumber='" + sayHelloNumber + '\'' +
                ", position='" + position + '\'' +
                ", weather='" + weather + '\'' +
                ", photoNumber='" + photoNumber + '\'' +
                ", photoJumpUrl='" + photoJumpUrl + '\'' +
                ", photoLists=" + photoLists +
                '}';
    }
}
