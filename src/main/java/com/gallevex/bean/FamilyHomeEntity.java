package com.gallevex.bean;

/**
 * A family member's recent activity: event, time and location weather; type 1 and 2 are the invite and care-account rows.
 */
public class FamilyHomeEntity {
    /**
     * Type 1 and 2 mark the invite and care-account rows; an int, so 0 when never set.
     */
    public int type;
    public String uid;
    public String avatar;
    public String event;
    public String recentTime;
    public WeatherEntity location;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUid() { return uid; }
    public String getAvatar() { return avatar; }
    public String getEvent() { return event; }
    public String getRecentTime() { return recentTime; }
    public void setRecentTime(String recentTime) { this.recentTime = recentTime; }
    public WeatherEntity getLocation() { return location; }
}
