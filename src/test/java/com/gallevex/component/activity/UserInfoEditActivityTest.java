/*
 * Covers the profile-edit screen. It signs in and renames the user through the rename dialog, then
 * waits until the server profile holds the new nickname. It then logs out through the confirm
 * dialog and checks that the app starts the sign-in screen and that the saved user info is empty.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {

    @Test
    public void aNewNicknameReachesTheServerAndSigningOutReturnsToSignIn() {
        Backend.signIn("13910000201");
        // Draining the application's pending start here means the getNextStartedActivity call
        // after logout returns only the start caused by logging out.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();

        screen.userNameTV.performClick();
        // The latest dialog is the one opened by tapping the name, and its valueET and confirmTV
        // fields are used directly.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.valueET)).setText("小明");
        rename.findViewById(R.id.confirmTV).performClick();
        // The rename reaches the server asynchronously, so the stored profile is polled by account
        // until the nickname matches.
        Backend.await(() -> "小明".equals(Backend.get().store.byAccount("13910000201").profile.get("nickname")));

        screen.logoutBtn.performClick();
        // Logging out goes through a confirm dialog; only its confirmTV tap triggers the switch to
        // sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The locally saved user info must be cleared as part of logout, not just the screen
        // changed.
        assertTrue(APPSharedUtils.getUserInfo(screen).isEmpty());
    }
}
