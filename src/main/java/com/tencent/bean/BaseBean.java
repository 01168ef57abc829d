package com.tencent.bean;

import java.util.List;

/**
 * Answer of the IM user service: {code, message, data: {info: [JSON strings]}}.
 */
public class BaseBean {
    public int code;
    public String message;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Each entry is itself a JSON string that the caller parses into its own bean.
         */
        public List<String> info;

        public List<String> getInfo() {
            return info;
        }
    }
}
