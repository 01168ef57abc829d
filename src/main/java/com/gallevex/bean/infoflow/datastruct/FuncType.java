/*
 * Defines integer codes 1 through 9 for feature kinds, each distinct, so callers can compare or
 * switch on a plain int.
 */
package com.gallevex.bean.infoflow.datastruct;

public class FuncType {

    /**
     * 功能类型常数
     */
    public static final int SKIP = 1;
    public static final int PRAISE = 2;
    public static final int COMMENT = 3;
    public static final int SHARE = 4;
    public static final int REMOVE = 5;
    public static final int TOPIC = 6;
    public static final int VOTE = 7;
    public static final int FOLLOW = 8;
    public static final int TOPIC_LIST = 9;
}
