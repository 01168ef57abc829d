package com.gallevex.bean;

/**
 * One blessing from the server's blessing list.
 */
public class BlessingEntity {
}
