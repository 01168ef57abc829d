/*
 * Fakes the WeChat side for tests. install registers a package under WeChat's name, signed with
 * the certificate in CERT, so the OpenSDK sees WeChat as installed. signIn has the test backend
 * issue a sign-in code for an openid and nickname. answer then packs a response into the extras
 * WXEntryActivity reads, including the package, SDK version and checksum fields.
 */
package com.gallevex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.gallevex.family.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/** Installs WeChat on the test device, signed with WeChat's certificate as the OpenSDK checks it. */
public final class WeChat {
    /**
     * Hex text that Signature(String) turns into the package's signature.
     */
    private static final String CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private WeChat() {
    }

    public static void install(Context context) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(CERT)};
        // After this the package manager reports the package with that signature.
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the app's sign-in request: a code that WeChat's stand-in takes once for its user openid. */
    public static Intent signIn(Context context, String code, String openid, String nickname) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The backend registers the code for this openid and nickname and returns the code to put
        // in the reply.
        resp.code = Backend.get().weChat.issue(code, openid, nickname);
        return answer(context, resp);
    }

    /** WeChat's answer to the app's WXEntryActivity, signed the way the OpenSDK checks it. */
    public static Intent answer(Context context, BaseResp resp) {
        Bundle bundle = new Bundle();
        // Writes the response's fields into the extras.
        resp.toBundle(bundle);
        // This content string, the version 1 and the package name also feed the checksum, so the
        // extras and the checksum call must change together.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent(context, WXEntryActivity.class).putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
    }
}
