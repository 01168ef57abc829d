package com.gallevex.bean;

/**
 * One page of in-app messages.
 */
public class MessageListEntity {
}
