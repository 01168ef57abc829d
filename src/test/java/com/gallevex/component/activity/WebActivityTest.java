/*
 * Checks WebActivity's JavaScript bridge. open signs in, starts the screen through newInstance and
 * fires onPageFinished so the bridge is installed. call posts a {handlerName, callbackId, data}
 * message into the "_nativeBridge" interface as page script would, idles the main looper so the
 * handler runs, and returns the last JavaScript the WebView evaluated. sent parses the argument of
 * that last call as JSON, so assertions can read the app's reply or its own message to the page.
 * Each test drives one group of command types and checks the intents, toasts, views or server
 * state they lead to.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;
import com.gallevex.testutil.WeChat;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * PAGE is on the app's h5 host; one test moves to another host to show that user info is
     * withheld there.
     */
    private static final String PAGE = "http://h5.dev.apphost.example/family/index";
    /**
     * Set by open; every helper reads it.
     */
    private WebActivity web;

    /** Signs in, opens PAGE through newInstance and lets the page load (the bridge goes in). */
    private void open(String phone) {
        Backend.signIn(phone);
        MediaStoreFake.install(); // also grants the storage permissions
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.newInstance(from, PAGE, true, false);
        // The WebActivity is built from the intent newInstance started on the plain activity.
        web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Clearing the recorded starts leaves next() returning only intents caused by the
        // commands.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Robolectric's WebView loads nothing, so onPageFinished is fired by hand.
        shadowOf(web.mWv).getWebViewClient().onPageFinished(web.mWv, PAGE);
    }

    /** The page calls the h5App handler with {type, params}, as its JavaScript would; returns the JS evaluated last. */
    private String call(String type, String params) throws Exception {
        // The object the activity registered on the WebView under the name "_nativeBridge".
        Object bridge = shadowOf(web.mWv).getJavascriptInterface("_nativeBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the public method be invoked even when the bridge's class is not
        // public.
        post.setAccessible(true);
        // data is a JSON string nested inside the message, and params is itself a string inside
        // data, so the page's double encoding is mirrored.
        post.invoke(bridge, new JSONObject().put("handlerName", "h5App").put("callbackId", "js_1")
                .put("data", new JSONObject().put("type", type).put("params", params).toString()).toString());
        // Idling the main looper runs the handler, and with it any JavaScript it evaluates in
        // reply.
        ShadowLooper.idleMainLooper();
        return js();
    }

    private String js() {
        // String.valueOf turns "nothing evaluated yet" into the text "null", so contains checks do
        // not throw.
        return String.valueOf(shadowOf(web.mWv).getLastEvaluatedJavascript());
    }

    /** The message the app sent the page last: {handlerName, data} or {responseId, responseData}. */
    private JSONObject sent() throws Exception {
        // Takes the text between the first '(' and the last ')' of the evaluated call, its single
        // JSON argument; for "f({\"a\":1})" it parses {"a":1}.
        return new JSONObject(js().substring(js().indexOf('(') + 1, js().lastIndexOf(')')));
    }

    private static Intent next() {
        // Activities started from any context are recorded on the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLoadedPageGetsTheUserInfo() throws Exception {
        open("13919000501");
        // The loaded url gets a version query appended, and the user info reports the same
        // version.
        assertEquals(PAGE + "?version=33", shadowOf(web.mWv).getLastLoadedUrl());
        call("1", "");
        // The reply's responseId echoes the callbackId "js_1" that call sends.
        assertEquals("js_1", sent().getString("responseId"));
        JSONObject user = new JSONObject(sent().getString("responseData"));
        assertEquals(UserConfigs.getInstance().getToken(), user.getString("token"));
        assertEquals("33", user.getString("version"));
    }

    @Test
    public void aPageOfAnotherHostGetsNoUserInfo() throws Exception {
        open("13919000509");
        // Moves the WebView to another host and finishes that page; type "1" must then evaluate
        // nothing that contains the token.
        web.mWv.loadUrl("http://pages.other.example/x");
        shadowOf(web.mWv).getWebViewClient().onPageFinished(web.mWv, "http://pages.other.example/x");
        call("1", "");
        assertFalse(js().contains(UserConfigs.getInstance().getToken()));
    }

    @Test
    public void aMessageSentWhileThePageReloadsReachesTheNewPage() throws Exception {
        open("13919000508");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // ForceRefresh starts a reload, and onPageStarted marks the page as loading; a PageDetail
        // sent meanwhile must be held back.
        broadcasts.sendBroadcast(new Intent(web.getPackageName() + ".ForceRefresh"));
        ShadowLooper.idleMainLooper();
        shadowOf(web.mWv).getWebViewClient().onPageStarted(web.mWv, PAGE, null);
        broadcasts.sendBroadcast(new Intent(web.getPackageName() + ".PageDetail").putExtra("ContentId", "9"));
        ShadowLooper.idleMainLooper();
        // Only when the new page finishes is the held jumpDetail message sent, with ContentId "9"
        // as content_id.
        shadowOf(web.mWv).getWebViewClient().onPageFinished(web.mWv, PAGE);
        assertEquals("jumpDetail", sent().getString("handlerName"));
        assertEquals("9", new JSONObject(sent().getString("data")).getString("content_id"));
    }

    @Test
    public void aPageCallingSjkMobileSendsItsEventToTheAnalyticsServer() throws Exception {
        open("13928000003");
        // SjkMobile is a second interface; postJsData forwards the event to the analytics server
        // asynchronously, hence the await.
        Object sjk = shadowOf(web.mWv).getJavascriptInterface("SjkMobile");
        sjk.getClass().getMethod("postJsData", String.class).invoke(sjk, "{\"e\":\"h5share\",\"item\":\"album\"}");
        Backend.await(() -> !Backend.get().analytics.events("h5share").isEmpty());
        assertEquals("album", Backend.get().analytics.events("h5share").get(0).get("item"));
    }

    @Test
    public void commandsOpenTheirScreens() throws Exception {
        open("13919000502");
        // Each case holds the type, its params and the expected class-name suffix, and optionally
        // an extra key followed by its expected value.
        String[][] cases = {
                {"3", "{\"url\":\"http://h5.dev.apphost.example/next\",\"title\":\"下一页\"}", "WebActivity", "Web", "http://h5.dev.apphost.example/next"},
                {"62", "{\"videoUrl\":\"http://h5.dev.apphost.example/v.mp4\",\"seconds\":5}", "VideoPlayActivity", "SECONDS", "5"},
                {"63", "", "PCardDescActivity"},
                {"64", "", "FamilyBookMainActivity"},
                {"68", "", "CreditActivity"},
                {"70", "", "EnterActivity"},
                {"65", "{\"contentList\":[{\"uid\":\"7\",\"nickName\":\"小明\",\"avatar\":\"\",\"isFollow\":false}]}", "DiscoveryHomePageActivity"},
                {"66", "{\"cateId\":\"12\"}", "TopicDetailActivity"},
        };
        for (String[] c : cases) {
            call(c[0], c[1]);
            Intent i = next();
            // The message names the type and the intent, so a failing case can be told apart.
            assertTrue(c[0] + " " + i, i != null && i.getComponent().getClassName().endsWith(c[2]));
            // Extras are compared through String.valueOf, so an int extra such as SECONDS 5
            // matches "5".
            if (c.length > 3) assertEquals(c[4], String.valueOf(i.getExtras().get(c[3])));
        }
    }

    @Test
    public void shareGoesToWeChatAndItsAnswerBackToThePageButNotForACareAccount() throws Exception {
        open("13919000503");
        WeChat.install(web);
        // Type "4" shares the wechat path, which the next intent carries as its webpage url.
        call("4", "{\"single\":true,\"isShareCall\":\"true\",\"wechat\":{\"path\":\"http://h5.dev.apphost.example/s/1\",\"title\":\"家\",\"imageurl\":\"\"}}");
        Intent[] sent = new Intent[1];
        Backend.await(() -> (sent[0] = next()) != null);
        assertEquals("http://h5.dev.apphost.example/s/1", sent[0].getStringExtra("_wxwebpageobject_webpageUrl"));
        // Running WXEntryActivity on the answer intent passes the share response back, which
        // reaches the page as shareCallback with code true.
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(web, new SendMessageToWX.Resp())).setup();
        assertEquals("shareCallback", sent().getString("handlerName"));
        assertEquals("{\"code\":true}", sent().getString("data"));

        // With account type "2" the same command is refused with a toast instead of sharing.
        UserConfigs.getInstance().setAccountType("2");
        call("4", "{}");
        assertEquals("关爱账号不能分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOpensTheViewerAndSaveWritesTheImage() throws Exception {
        open("13919000504");
        // Type "7" with a list and an index opens PreviewActivity.
        call("7", "{\"type\":3,\"index\":1,\"list\":[{\"path\":\"http://h5.dev.apphost.example/a.jpg\"},{\"path\":\"http://h5.dev.apphost.example/b.jpg\"}]}");
        assertTrue(next().getComponent().getClassName().endsWith("PreviewActivity"));

        // The stored upload lets the pic_url below resolve on the server to these three bytes.
        Backend.get().store.uploads.put("p.jpg", new Store.Upload("p.jpg", "image/jpeg", new byte[]{1, 2, 3}));
        call("56", "{\"type\":2,\"pic_url\":\"http://dev.app.apphost.example/files/p.jpg\"}");
        // The page gets afterSavePic once the download finishes, and its status must be success.
        Backend.await(() -> js().contains("afterSavePic"));
        assertEquals("success", new JSONObject(sent().getString("data")).getString("status"));
        // The first broadcast's data uri points at the saved file, whose length must match the
        // three uploaded bytes.
        File saved = new File(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData().getPath());
        assertEquals(3, saved.length());
    }

    @Test
    public void theFamilyPhotoIsUploadedAndHandedToThePage() throws Exception {
        open("13919000505");
        // Adds an image to the media store and returns its path, which is then handed back as the
        // picker's result.
        String photo = MediaStoreFake.addImage("全家福", "f.jpg", 40, 30, 1000_000, 0, 0);
        call("55", "");
        // Type "55" starts a picker for result; the answer is given by hand, with RESULT as a JSON
        // list of paths.
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT", "[{\"path\":\"" + photo + "\"}]"));
        Backend.await(() -> js().contains("afterFamilyPortrait"));
        String url = new JSONObject(sent().getString("data")).getString("url");
        // The returned url's last segment must be a key in the server's uploads, so the photo
        // really was uploaded.
        assertTrue(url, Backend.get().store.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void barStyleCommandsSetTheTitleBarAndBackButton() throws Exception {
        open("13919000506");
        // The title bar is found by its "_title_bar" tag under the content view.
        View bar = web.findViewById(android.R.id.content).findViewWithTag("_title_bar");
        // barType 1 sets the title and hides flBack; barType 3 then hides the bar and shows
        // flBack; type "9" shows the bar again and type "80" hides ivBack.
        call("11", "{\"barType\":1,\"title\":\"家庭相册\",\"color\":1}");
        assertEquals("家庭相册", ((TextView) web.findViewById(R.id.titlebar_tv_title)).getText().toString());
        assertEquals(View.GONE, web.flBack.getVisibility());
        call("11", "{\"barType\":3,\"icon\":1}");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, web.flBack.getVisibility());
        call("9", "");
        assertEquals(View.VISIBLE, bar.getVisibility());
        call("80", "");
        assertEquals(View.GONE, web.ivBack.getVisibility());
    }

    @Test
    public void navigationCommandsGoHomeSignOutAndClose() throws Exception {
        open("13919000507");
        // JumpToHomePage starts a screen with SWITCH_TO_TAB 0.
        call("2", "{\"url\":\"JumpToHomePage\"}");
        assertEquals(0, next().getIntExtra("SWITCH_TO_TAB", -1));
        // After type "74" with isGoHome, a back press starts MainActivity instead of only closing.
        call("74", "{\"isGoHome\":true}");
        web.onBackPressed();
        assertTrue(next().getComponent().getClassName().endsWith("MainActivity"));
        // Type "99" gets a toast asking the user to update the app.
        call("99", "");
        assertEquals("请下载最新版本App使用该功能", ShadowToast.getTextOfLatestToast());
        // Type "12" opens a sign-out dialog; confirming starts LoginActivity, empties the token
        // and finishes the screen.
        call("12", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmTV).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals("", UserConfigs.getInstance().getToken());
        assertTrue(web.isFinishing());
    }

    @Test
    public void createPictureBookOpensTheEditorOnTheCategory() throws Exception {
        open("13929000001");
        // Type "60" with id 2; the editor starts only after an asynchronous step, so the test
        // polls for it.
        call("60", "{\"id\":2}");
        Intent[] editor = new Intent[1];
        Backend.await(() -> (editor[0] = next()) != null);
        assertTrue(editor[0].getComponent().getClassName().endsWith("FamilyBookEditActivity"));
        assertEquals(2, editor[0].getIntExtra("TAG_ID", 0));
        assertEquals("成长记录", editor[0].getStringExtra("TAG_NAME"));
    }

    @Test
    public void theMiniProgramsReturnReopensTheHealthPage() throws Exception {
        open("13929000002");
        WeChat.install(web);
        // Type "14" launches a mini program; when its answer comes back through WXEntryActivity,
        // the health url is opened again with from "health".
        call("14", "{\"syncSteps\":\"true\",\"url\":\"http://h5.dev.apphost.example/health\"}");
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(web, new WXLaunchMiniProgram.Resp())).setup();
        Intent[] health = new Intent[1];
        Backend.await(() -> (health[0] = next()) != null);
        assertEquals("http://h5.dev.apphost.example/health", health[0].getStringExtra("Web"));
        assertEquals("health", health[0].getStringExtra("from"));
    }
}
