/*
 * Robolectric tests of the analytics SDK against a fake server: one checks that a page view and a
 * custom event arrive with the expected fields, the other that a blacklist flag in the config
 * fetched at start stops sending.
 */
package com.bratador.analysis;

import static com.bratador.analysis.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import backend.AnalyticsRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void pageResumeAndEventReachTheServerWithTheBuiltPayload() {
        AnalyticsRoutes.State server = SdkTestSupport.start();
        // Clears the flag and the recorded events, then waits for startapp so the start-up report
        // is in before the page opens.
        server.blacklisted = false;
        server.events.clear();
        await(() -> !server.events("startapp").isEmpty());
        SdkTestSupport.open(null);
        Map<String, String> view = await(() -> server.events("view").isEmpty() ? null : server.events("view").get(0));
        assertEquals("gallevex", view.get("a"));
        // Field f is the page's class name; field b must be equal in the view and the later share
        // event.
        assertEquals(SdkTestSupport.Page.class.getName(), view.get("f"));
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("item", "gift");
        SjkAgent.postEvent(RuntimeEnvironment.getApplication(), "share", attrs);
        Map<String, String> share = await(() -> server.events("share").isEmpty() ? null : server.events("share").get(0));
        // Custom attributes travel as fields of their own, so item comes back as gift.
        assertEquals("gift", share.get("item"));
        assertEquals(view.get("b"), share.get("b"));
    }

    @Test
    public void nothingIsSentOnceTheServerBlacklistsTheApp() throws InterruptedException {
        // blacklisted before the SDK starts, so the config it fetches at start carries the flag
        AnalyticsRoutes.State server = com.gallevex.testutil.Backend.get().analytics;
        server.blacklisted = true;
        SdkTestSupport.start();
        server.events.clear();
        try {
            // Waits until the flag has reached ConfigStore, then gives the event half a second to
            // go out; an empty list means it was dropped.
            await(() -> ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.IS_IN_BLACK_LIST));
            SjkAgent.postEvent(RuntimeEnvironment.getApplication(), "share", new HashMap<>());
            Thread.sleep(500);
            assertTrue(server.events("share").isEmpty());
        } finally {
            // The finally block runs even when the assertion fails, so later tests in the same JVM
            // find the SDK sending again.
            server.blacklisted = false;
            ConfigStore.getInstance().putBoolean(ConfigStore.ConfigKey.IS_IN_BLACK_LIST, false); // the SDK's statics outlive this test
        }
    }
}
