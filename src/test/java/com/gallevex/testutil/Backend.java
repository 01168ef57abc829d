package com.gallevex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import backend.BackendServer;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.login.app.LoginByPwdActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;

/**
 * One backend stand-in for the whole test JVM, on a free port, with the JVM's HTTP proxy pointed at it so the
 * app's own hosts (http://dev.app.apphost.example, ...) reach it. Seed accounts with {@code get().addUser(..)};
 * {@link #signIn} signs one in through the app's password sign-in screen.
 */
public final class Backend {
    public static final String PASSWORD = "secret123";
    private static BackendServer server;

    private Backend() {
    }

    /**
     * Started once per sandbox on port 0, so the OS picks a free port. A failure to bind surfaces
     * as IllegalStateException.
     */
    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // each Robolectric sandbox has its own server: point the proxy at this one
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Cleared so no host is exempted from the proxy.
        System.clearProperty("http.nonProxyHosts");
        // WeChat's https host: CONNECT to the stand-in, which answers with the key this JVM trusts
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        // Only HttpsURLConnections opened after this call pick up the server's TLS context.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
        return server;
    }

    /** Seeds an account with {@link #PASSWORD} (unless seeded already) and signs it in on LoginByPwdActivity; returns that screen. */
    public static LoginByPwdActivity signIn(String phone) {
        // Each phone is seeded at most once per server, so repeated sign-ins reuse the account and
        // its data.
        if (get().store.byAccount(phone) == null) get().addUser(phone, PASSWORD, "用户" + phone);
        UserConfigs.getInstance().clear(); // the user of an earlier test outlives Robolectric's per-test app
        LoginByPwdActivity screen = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        screen.userNameET.setText(phone);
        screen.userPwdET.setText(PASSWORD);
        screen.selectCB.setChecked(true);
        screen.findViewById(R.id.loginBtn).performClick();
        // A non-empty token marks the sign-in answer as handled. Otherwise it times out after 10
        // s.
        await(() -> !TextUtils.isEmpty(UserConfigs.getInstance().getToken()));
        return screen;
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive on it), 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall clock, because the server answers on real threads. The 10 ms sleep
        // gives them time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle runs whatever the last answer posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
