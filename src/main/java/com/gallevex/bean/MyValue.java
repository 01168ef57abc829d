package com.gallevex.bean;

/**
 * The counters of the "mine" tab: follows, fans and credits.
 */
public class MyValue {
    public int following;
    public int followers;
    /**
     * All three counters are plain ints, 0 when never set.
     */
    public int integral;

    public int getFollowing() { return following; }
    public int getFollowers() { return followers; }
    public int getIntegral() { return integral; }
}
