package com.gallevex.login.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.testutil.Backend;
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
    /** WeChat's signing certificate, as the OpenSDK checks it before it talks to WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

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

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(login.getPackageManager()).installPackage(weChat);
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
        Intent answer = new Intent(login, WXEntryActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        answer.putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        LogUtil.printLog = true;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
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
