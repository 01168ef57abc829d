/*
 * Checks that OpenInstallActivity turns a VIEW intent's link into an AppData handed to
 * handleWakeUp, and that a start with no link leaves handleWakeUp uncalled. Page overrides that
 * hook only to record what it receives.
 */
package com.fm.openinstall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import d.l.a.data.AppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenInstallActivityTest {
    public static class Page extends OpenInstallActivity {
        AppData woken;

        @Override
        public void handleWakeUp(AppData appData) {
            woken = appData;
        }
    }

    @Test
    public void aWakeUpLinkHandsItsChannelAndDataToThePage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gallevex://open?channelCode=spring&inviter=42"));
        Page page = Robolectric.buildActivity(Page.class, link).setup().get();
        assertEquals("spring", page.woken.getChannel());
        // The channelCode parameter becomes the channel, and the other query parameter comes back
        // as a JSON object in the data string.
        assertEquals("{\"inviter\":\"42\"}", page.woken.getData());
    }

    @Test
    public void aPlainStartIsNoWakeUp() {
        assertNull(Robolectric.buildActivity(Page.class).setup().get().woken);
    }
}
