package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import backend.Store;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.testutil.Backend;
import com.gallevex.util.ClipBoardUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JoinFromClipboardTest {

    @Test
    public void aCopiedInviteJoinsItsFamilyWhenTheMainScreenShows() {
        Store store = Backend.get().store;
        // The family belongs to another account, so the signed-in user starts outside it.
        Store.Family family = store.addFamily("我们家", Backend.get().addUser("13919000601", Backend.PASSWORD, "妈妈"));
        Backend.signIn("13919000602");
        String uid = UserConfigs.getInstance().getUid();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "{\"home_id\":\"" + family.id + "\"}"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Advances the main looper by 400 ms before waiting for the server to record the new
        // member's role.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Backend.await(() -> family.roles.containsKey(uid));
        assertEquals("1", family.roles.get(uid));
        assertEquals(family.id, store.users.get(uid).homeId);
        assertTrue(ClipBoardUtil.getClipBoardContent(clipboard).isEmpty()); // used once only
    }
}
