/*
 * Robolectric test of A/B test editing against a fake analytics server: a deep link opens a test,
 * the floating window adds a version, the edit screen's four buttons each open their editor, and
 * the edited text shows on the page at once and must reach the server as the saved version's
 * config.
 */
package com.bratador.analysis;

import static com.bratador.analysis.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bratador.analysis.abtest.ABTestColorActivity;
import com.bratador.analysis.abtest.ABTestContentActivity;
import com.bratador.analysis.abtest.ABTestEditActivity;
import com.bratador.analysis.abtest.ABTestLocationActivity;
import com.bratador.analysis.abtest.ABTestPickViewActivity;
import com.gallevex.R;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.AnalyticsRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ABTestEditTest {

    @Test
    public void editorsOpenAndSavingPostsTheEditedVersion() {
        // Seeds an account and test T1 on the fake server before the page opens the abtest deep
        // link for that test id.
        AnalyticsRoutes.State server = SdkTestSupport.start();
        server.accounts.put("13900000000", "secret");
        server.tests.put("T1", AnalyticsRoutes.newTest("T1"));
        SdkTestSupport.Page page = SdkTestSupport.open("sjk.gallevex://open/abtest?testid=T1");
        // Opening the link starts a service; Robolectric only records started services, so the
        // test waits for the Intent and creates FloatWindowService from it by hand.
        Intent service = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Robolectric.buildService(FloatWindowService.class, service).create();
        AtomicBoolean signedIn = new AtomicBoolean();
        // Sign-in success reports through onPairResult, the only callback that sets the flag the
        // test waits on.
        SjkAgent.postLogin("13900000000", "secret", new ResultCallback() {
            @Override public void onTextResult(ReportPayload p) { }
            @Override public void onPairResult(ReportPayload p) { signedIn.set(true); }
        });
        await(signedIn::get);
        // Clicking add on the floating view must leave the current test with exactly one version
        // before editing starts.
        FloatWindowManager2.getFloatView().findViewById(R.id.abtest_add_ll).performClick();
        await(() -> GlobalConfig.currentTest.getVersions().size() == 1);

        // Tapping the page's buy view must open ABTestEditActivity for it.
        SdkTestSupport.tap(page, page.buy);
        Intent editIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ABTestEditActivity.class.getName(), editIntent.getComponent().getClassName());
        ABTestEditActivity edit = Robolectric.buildActivity(ABTestEditActivity.class, editIntent).setup().get();
        int[] buttons = {R.id.abtest_edit_button_text_color, R.id.abtest_edit_button_text_size, R.id.abtest_edit_button_text_wh, R.id.abtest_edit_button_text};
        Class<?>[] editors = {ABTestColorActivity.class, ABTestPickViewActivity.class, ABTestLocationActivity.class, ABTestContentActivity.class};
        Intent opened = null;
        // buttons and editors are paired by index; each click must start the matching editor, and
        // opened ends as the content editor's Intent.
        for (int i = 0; i < buttons.length; i++) {
            edit.findViewById(buttons[i]).performClick();
            opened = shadowOf(edit).getNextStartedActivity();
            assertEquals(editors[i].getName(), opened.getComponent().getClassName());
        }
        ABTestContentActivity content = Robolectric.buildActivity(ABTestContentActivity.class, opened).setup().get();
        ((TextView) content.findViewById(R.id.abtest_content_et)).setText("马上抢购");
        // Submitting the content editor, then pressing the edit screen's right button, applies the
        // new text to the page's view.
        content.findViewById(R.id.topbar_submit).performClick();
        edit.findViewById(R.id.abtest_edit_right_rl).performClick();
        assertEquals("马上抢购", page.buy.getText().toString());

        // Saving uploads later, so the test polls the stored version until its version_config is
        // no longer empty.
        FloatWindowManager2.getFloatView().findViewById(R.id.abtest_save_ll).performClick();
        JSONArray config = await(() -> {
            JSONArray saved = server.tests.get("T1").getJSONArray("versions").getJSONObject(0).getJSONArray("version_config");
            return saved.isEmpty() ? null : saved;
        });
        assertEquals("马上抢购", config.getJSONObject(0).getString("text"));
        // The edited element is named by its path in the view tree, the first TextView under the
        // first LinearLayout.
        assertEquals("LinearLayout[0]/TextView[0]", config.getJSONObject(0).getString("element_tag"));
    }
}
