/*
 * Robolectric test of tagging a page element: the mobile deep link starts the floating window
 * service, a tap on the page opens MarkActivity to name the element, saving without a login leads
 * to the SDK's login screen for the upload, and after signing in the tag reaches the fake server
 * with its name, element path and page class.
 */
package com.bratador.analysis;

import static com.bratador.analysis.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;

import backend.AnalyticsRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaggingTest {

    @Test
    public void deepLinkTurnsOnTaggingAndATappedElementIsNamedAfterSigningIn() {
        AnalyticsRoutes.State server = SdkTestSupport.start();
        server.accounts.put("13800000000", "secret");
        // Clearing tags means the first one recorded after this point is the one this test saves.
        server.tags.clear();
        SdkTestSupport.Page page = SdkTestSupport.open("sjk.gallevex://open/mobile");
        // Read at once, with no wait, so the deep link must already have started the service when
        // open returns.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(FloatWindowService.class, service).create();
        // Finding the switch on the floating view shows the window was built.
        assertNotNull(FloatWindowManager2.getFloatView().findViewById(R.id.open_switch));

        SdkTestSupport.tap(page, page.buy);
        // Tapping buy must start MarkActivity.
        Intent markIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), markIntent.getComponent().getClassName());
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class, markIntent).setup().get();
        ((EditText) mark.findViewById(R.id.select_event_name)).setText("购买按钮");
        mark.findViewById(R.id.select_event_save).performClick();
        // not signed in: the server answers 1001 and the SDK login screen opens for the upload
        Intent loginIntent = await(() -> {
            // Other activities may start first, so the test polls until one carries the
            // UploadLogin type.
            Intent next = shadowOf(page).getNextStartedActivity();
            return next != null && next.getSerializableExtra("login_type_tag") == LoginActivity.LoginType.UploadLogin ? next : null;
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        // Signing in here lets the pending tag upload go through.
        login.findViewById(R.id.login_button).performClick();

        JSONObject tag = await(() -> server.tags.isEmpty() ? null : server.tags.get(0));
        assertEquals("购买按钮", tag.getString("name"));
        // real_tag joins the view path and a text with a #.
        assertEquals("LinearLayout[0]/TextView[0]#立即购买", tag.getString("real_tag"));
        assertEquals(SdkTestSupport.Page.class.getName(), tag.getString("url"));
    }
}
