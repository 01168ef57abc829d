package com.gallevex.login.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.WeChat;
import com.gallevex.util.log.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        UserConfigs.getInstance().clear();
        Backend.get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void weChatButtonChecksWeChatAndTheAgreementThenAsksWeChatWhoseAnswerComesBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginBtnLL.performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        WeChat.install(login);
        login.loginBtnLL.performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());

        login.selectCB.setChecked(true);
        login.loginBtnLL.performClick();
        Intent request = next();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers with a code, signed the way the OpenSDK checks it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        LogUtil.printLog = true;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(login, resp)).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "code = wx-code-1".equals(l.msg)));
    }

    @Test
    public void passwordSignInStoresTheUserAndAsksForAFamilyAndAWrongPasswordShowsTheServersMessage() {
        LoginByPwdActivity screen = Backend.signIn("13800000001");
        assertTrue(screen.isFinishing());
        assertEquals("用户13800000001", JSON.parseObject(APPSharedUtils.getUserInfo(screen)).getString("nickname"));
        assertEquals(CreateFamilyActivity.class.getName(), next().getComponent().getClassName());

        UserConfigs.getInstance().clear();
        LoginByPwdActivity again = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        again.userNameET.setText("13800000001");
        again.userPwdET.setText("wrong-password");
        again.selectCB.setChecked(true);
        again.loginBtn.performClick();
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserConfigs.getInstance().getToken());
    }

    @Test
    public void createFamilyStoresItOnTheServerAndReturnsIt() {
        Backend.signIn("13800000002");
        next();
        ActivityController<CreateFamilyActivity> controller = Robolectric.buildActivity(CreateFamilyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity.class).putExtra("forResult", true)).setup();
        CreateFamilyActivity screen = controller.get();
        screen.familyNameET.setText("王家");
        screen.findViewById(R.id.createBtn).performClick();
        Backend.await(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("王家", result.getStringExtra("familyName"));
        assertEquals("王家", Backend.get().store.families.get(result.getStringExtra("familyId")).name);
        assertEquals(result.getStringExtra("familyId"), UserConfigs.getInstance().getHomeId());
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromTheSignInScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.privacyPolicyTV.performClick();
        Intent intent = next();
        assertEquals(2, intent.getIntExtra("type", 0));
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals("《隐私政策》", ((TextView) page.findViewById(R.id.titlebar_tv_title)).getText().toString());
        assertEquals("http://h5.dev.apphost.example/privacy", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        login.userAgreementTV.performClick();
        assertEquals(1, next().getIntExtra("type", 0));
        assertNotNull(login);
    }
}
