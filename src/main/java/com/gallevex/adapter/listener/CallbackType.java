/*
 * Distinct integer codes a listener callback receives to tell which user action happened.
 */
package com.gallevex.adapter.listener;

public class CallbackType {
    public static final int PRAISE = 0;//点赞
    public static final int COMMENT = 1;//评论
    public static final int SKIP_TO_TODO = 2;//跳转todo
    public static final int SKIP_TO_IMPORTANT = 3;//跳转重要日子
}
