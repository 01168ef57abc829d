package com.tencent.bean;

/**
 * Blacklist state between the user and a chat partner: u2t the user blacked the partner, t2u the other way.
 */
public class BlackBean {
    /**
     * Filled by field name from the service's JSON, so renaming these breaks parsing.
     */
    public boolean u2t;
    public boolean t2u;

    public boolean getU2t() {
        return u2t;
    }
}
