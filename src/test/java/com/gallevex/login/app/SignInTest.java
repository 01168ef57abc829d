/*
 * Drives the app's sign-in flows against the test backend: WeChat sign-in from launch, password
 * sign-in and its failure, creating a family, and the agreement pages. weChat plays the WeChat
 * round trip. It ticks the agreement, taps the button and checks the outgoing request, then feeds
 * an answer into WXEntryActivity. weChatSignIn goes on from there. It hands the intent
 * WXEntryActivity starts back to the open LoginActivity as a new intent and returns the screen
 * that follows sign-in. Each call to next consumes one started intent, so the tests read them in
 * order.
 */
package com.gallevex.login.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.gallevex.base.common.sp.SpContants;
import com.gallevex.base.common.sp.SpManager;
import com.gallevex.component.activity.SplashActivity;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.WeChat;
import com.gallevex.util.log.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        // The stored user lives in a singleton that outlives each test's app, so it is cleared
        // first.
        UserConfigs.getInstance().clear();
        // Backend.get also points this sandbox's HTTP and HTTPS proxies at the server, so it must
        // run before the first request.
        Backend.get();
    }

    private static Intent next() {
        // Pops the oldest started intent from the application's queue, or returns null if nothing
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Ticks the agreement, taps the WeChat button (a sign-in request to WeChat) and hands WeChat's answer to the app. */
    private static WXEntryActivity weChat(LoginActivity login, Intent answer) {
        login.selectCB.setChecked(true);
        login.loginBtnLL.performClick();
        Intent request = next();
        // Checks that the tap really produced a WeChat sign-in request before a reply is faked.
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    /** WeChat's answer with a code for wx25-openid-1: the app reopens the sign-in screen with WeChat's openid and token, which signs in; returns the next screen. */
    private static Intent weChatSignIn(ActivityController<LoginActivity> login, String code) {
        WXEntryActivity entry = weChat(login.get(), WeChat.signIn(login.get(), code, "wx25-openid-1", "微信用户25"));
        // Peeks rather than pops, so the intent WXEntryActivity starts after exchanging the code
        // stays queued for login.newIntent.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(entry.isFinishing());
        // Delivers that intent to the open LoginActivity as a new intent, the way the screen is
        // reopened with the openid and token.
        login.newIntent(next());
        Backend.await(login.get()::isFinishing);
        return next();
    }

    @Test
    public void fromTheLauncherTheWeChatButtonSignsInWithWeChatsCode() {
        Intent start = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, start).setup();
        LoginActivity login = controller.get();
        login.loginBtnLL.performClick();
        // Without WeChat installed the button only shows a toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        WeChat.install(login);
        login.loginBtnLL.performClick();
        // With WeChat installed but the agreement unticked, another toast appears and nothing is
        // started.
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());

        // A first-time WeChat user has no family, so sign-in leads to CreateFamilyActivity.
        assertEquals(CreateFamilyActivity.class.getName(), weChatSignIn(controller, "wx25-code-1").getComponent().getClassName());
        assertTrue(UserConfigs.getInstance().getToken().length() > 0);
        assertEquals("wx25-openid-1", SpManager.getInstance(login, SpContants.SpName.SP_NAME_WX).getString(SpContants.WX_OPEN_ID));

        // signed out, the same WeChat user, now with a family, lands on the main screen
        UserConfigs.getInstance().clear();
        // The family is added straight into the backend's store, so the next sign-in finds one.
        Backend.get().store.addFamily("微信25家", Backend.get().store.byAccount("wx25-openid-1").uid);
        // A new code is issued because each issued code can be taken only once.
        String main = weChatSignIn(Robolectric.buildActivity(LoginActivity.class).setup(), "wx25-code-2").getComponent().getClassName();
        assertEquals("com.gallevex.component.activity.MainActivity", main);

        // a code WeChat never handed out is refused: the user stays on the sign-in screen
        UserConfigs.getInstance().clear();
        // Logging is switched on so the failure's log line can be waited for.
        LogUtil.printLog = true;
        SendAuth.Resp refused = new SendAuth.Resp();
        // This code was never issued, so the exchange yields no openid.
        refused.code = "wx25-code-3";
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXEntryActivity entry = weChat(again, WeChat.answer(again, refused));
        Backend.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> "No value for openid".equals(l.msg)));
        assertTrue(entry.isFinishing());
        assertEquals(null, next());
        // Login does not finish, and no screen or token follows.
        assertFalse(again.isFinishing());
        assertEquals("", UserConfigs.getInstance().getToken());
    }

    @Test
    public void passwordSignInStoresTheUserAndAsksForAFamilyAndAWrongPasswordShowsTheServersMessage() {
        LoginByPwdActivity screen = Backend.signIn("13800000001");
        assertTrue(screen.isFinishing());
        // The stored nickname comes from the account Backend.signIn seeds, which is the prefix
        // followed by the phone.
        assertEquals("用户13800000001", JSON.parseObject(APPSharedUtils.getUserInfo(screen)).getString("nickname"));
        assertEquals(CreateFamilyActivity.class.getName(), next().getComponent().getClassName());

        UserConfigs.getInstance().clear();
        LoginByPwdActivity again = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        again.userNameET.setText("13800000001");
        again.userPwdET.setText("wrong-password");
        again.selectCB.setChecked(true);
        again.loginBtn.performClick();
        // The toast carries the server's message, and no token is stored.
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserConfigs.getInstance().getToken());
    }

    @Test
    public void createFamilyStoresItOnTheServerAndReturnsIt() {
        Backend.signIn("13800000002");
        // Drops the CreateFamilyActivity start that sign-in queued, so it does not get mixed up
        // with later intents.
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
        // The created family also becomes the current home.
        assertEquals(result.getStringExtra("familyId"), UserConfigs.getInstance().getHomeId());
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromTheSignInScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.privacyPolicyTV.performClick();
        Intent intent = next();
        // A type of 2 selects the privacy page.
        assertEquals(2, intent.getIntExtra("type", 0));
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals("《隐私政策》", ((TextView) page.findViewById(R.id.titlebar_tv_title)).getText().toString());
        // The WebView shadow loads nothing and only records the URL.
        assertEquals("http://h5.dev.apphost.example/privacy", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        login.userAgreementTV.performClick();
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next()).setup().get();
        // the page the WebView loads, as the H5 host serves it
        URL url = new URL(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = url.openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户协议</title>"));
        }
    }
}
