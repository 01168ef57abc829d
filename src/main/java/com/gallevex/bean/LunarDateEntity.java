package com.gallevex.bean;

/**
 * The lunar calendar details of a date.
 */
public class LunarDateEntity {
}
