package com.gallevex.base;

/**
 * A message between the main screen and its fragments: a key and its value.
 */
public class TransmitterBean {
    public String key;
    public Object obj;

    public TransmitterBean(String key, Object obj) {
        this.key = key;
        this.obj = obj;
    }

    public String getKey() {
        return key;
    }

    public Object getObj() {
        return obj;
    }
}
