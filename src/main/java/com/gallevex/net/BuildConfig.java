package com.gallevex.net;

/**
 * Build settings of the network layer: HOST_ENV picks the servers of NetContants ("local", "test", "pre"
 * or "release").
 */
public final class BuildConfig {
    public static final String HOST_ENV = "local";
}
