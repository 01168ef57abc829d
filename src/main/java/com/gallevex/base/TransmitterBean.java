package com.gallevex.base;

/** A keyed message passed between the main screen and its tabs. */
public class TransmitterBean {
    /**
     * The key tells the receiver what obj holds and how to cast it.
     */
    private final String key;
    private final Object obj;

    public TransmitterBean(String key, Object obj) {
        this.key = key;
        this.obj = obj;
    }

    public String getKey() { return key; }

    public Object getObj() { return obj; }
}
