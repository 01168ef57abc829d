/*
 * Covers the new-user guide. Invite shares the signed-in family's invite link to WeChat, using a
 * title built from the family name. Skip closes the guide. The user, invite URL and WeChat install
 * are all seeded before the guide starts, because the share reads them.
 */
package com.gallevex.login.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.controller.UserGuideController;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Views;
import com.gallevex.testutil.WeChat;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivity2Test {

    @Test
    public void inviteSendsTheFamilysLinkToWeChatAndSkipCloses() {
        // Stored user whose family name goes into the share title.
        UserConfigs.loadUserInfo("{\"uid\":\"7\",\"homeId\":\"42\",\"familyName\":\"王家\"}");
        // The sent link is expected to be exactly this stored invite URL.
        APPSharedUtils.setInviteFamiliesUrl(RuntimeEnvironment.getApplication(), "http://h5.dev.apphost.example/invite?familyId=42");
        // Without the WeChat package, sharing to WeChat would be refused.
        WeChat.install(RuntimeEnvironment.getApplication());

        UserGuideController.startUserGuideInvalidNew(RuntimeEnvironment.getApplication(), null, false);
        UserGuideActivity2 guide = Robolectric.buildActivity(UserGuideActivity2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((View) Views.text(guide.getWindow().getDecorView(), "邀请家人").getParent()).performClick();
        // The guide finishes at once, before the share request goes out.
        assertTrue(guide.isFinishing());
        AtomicReference<Intent> sent = new AtomicReference<>();
        // The share intent arrives later. updateAndGet keeps the first non-null intent so that
        // later polls do not replace it.
        Backend.await(() -> sent.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent.get().getComponent().getPackageName());
        assertEquals("http://h5.dev.apphost.example/invite?familyId=42", sent.get().getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("加入咱们家庭：王家", sent.get().getStringExtra("_wxobject_title"));

        // A guide built with no intent still closes on skip.
        UserGuideActivity2 again = Robolectric.buildActivity(UserGuideActivity2.class).setup().get();
        Views.text(again.getWindow().getDecorView(), "跳过").performClick();
        assertTrue(again.isFinishing());
    }
}
