package com.gallevex;

import com.gallevex.testutil.Backend;

/**
 * The app as Robolectric starts it in tests (it picks "Test" + the Application's name): the backend stand-in is
 * up before App starts, so what App sends at start (the analytics SDK's reports) reaches it, whatever the test.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        Backend.get();
        super.onCreate();
    }
}
