package com.gallevex.testutil;

import backend.BackendServer;

import java.io.IOException;

/**
 * One backend stand-in for the whole test JVM, on a free port, with the JVM's HTTP proxy pointed at it so the
 * app's own hosts (http://dev.app.apphost.example, ...) reach it. Seed accounts with {@code get().addUser(..)}.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.clearProperty("http.nonProxyHosts");
        }
        return server;
    }
}
