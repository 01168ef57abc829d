package com.gallevex;

import android.support.v4.content.LocalBroadcastManager;

import com.gallevex.testutil.Backend;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it in tests (it picks "Test" + the Application's name): the backend stand-in is
 * up before App starts, so what App sends at start (the analytics SDK's reports) reaches it, whatever the test.
 * Each test's app gets its own LocalBroadcastManager (a singleton that would keep the first test's app as the
 * context it hands to receivers).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        Backend.get();
        try {
            // This reads a private field of the support library by name. If that field is renamed,
            // every test app fails at start.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // A null instance makes the next getInstance call build a manager for this app.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
