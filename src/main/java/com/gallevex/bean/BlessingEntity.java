package com.gallevex.bean;

/**
 * One blessing from the server's blessing list.
 */
public class BlessingEntity {
    /**
     * The id is kept as a string, not a number.
     */
    public String id;
    public String content;

    public String getId() { return id; }
    public String getContent() { return content; }
}
