/*
 * Opens the newest discovery feed with three seeded posts, two by one author and one by another.
 * From the top post's share sheet it shares to WeChat and answers with a response through
 * WXEntryActivity. It checks the shared page URL and that the post's share count reaches 1. Then,
 * from the same sheet, it blocks that post's author and checks that only the other author's post
 * remains and that the server records the block.
 */
package com.gallevex.component.fragment.discovery;

import static com.gallevex.testutil.Backend.await;
import static com.gallevex.testutil.Community.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.DiscoveryRoutes;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.component.activity.MainActivity;
import com.gallevex.component.activity.SplashActivity;
import com.gallevex.component.fragment.DiscoveryFragment;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.testutil.Community;
import com.gallevex.testutil.WeChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryInfoFlowAbsFragmentTest {

    @Test
    public void aPostsMoreMenuSharesItToWeChatAndBlocksItsAuthor() {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User bob = Community.other("13916180102", "阿宝"), eve = Community.other("13916180103", "阿伊");
        server.addPost(eve.uid, "晒花", null);
        server.addPost(bob.uid, "晒狗", null);
        // This post is added last, so it is row 0 of the newest feed and the one the share sheet
        // acts on.
        JSONObject post = server.addPost(bob.uid, "晒猫", null);
        Store.User me = Community.signIn("13916180101", "小明");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WeChat.install(main);
        main.findViewById(R.id.tab3).performClick();
        DiscoveryFragment tab = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof DiscoveryFragment) tab = (DiscoveryFragment) f;
        DiscoveryInfoFlowAbsFragment newest = (DiscoveryInfoFlowAbsFragment) tab.vpFragmentAdapter.getAttachedFragment(2);
        // All three posts must be shown before the menu is used, so the later drop to one can only
        // come from the block.
        await(() -> newest.discoveryDynamicAdapter.getDataList().size() == 3);

        row(newest.rvInfoFlow, R.id.ll_share, 0).findViewById(R.id.ll_share).performClick();
        // The sheet from the share tap is kept, because both the WeChat share and the block
        // actions below are taken from it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Earlier starts were drained just above, so the start awaited next is the share request
        // caused by this tap.
        sheet.findViewById(R.id.wechatTv).performClick();
        Intent[] sent = new Intent[1];
        // A one-element array carries the intent out of the lambda, which can only read
        // effectively final locals.
        await(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The shared webpage URL must end with the post's detail path followed by its id.
        assertTrue(sent[0].getStringExtra("_wxwebpageobject_webpageUrl").endsWith("/discovery/detail/" + post.get("id")));
        // Building WXEntryActivity with the answer intent delivers the SendMessageToWX.Resp back
        // to the app, and the share is counted only after that.
        Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(main, new SendMessageToWX.Resp())).setup();
        await(() -> post.getIntValue("shareNum") == 1);
        // The row's share count shows "1" only once the counted share comes back from the server.
        assertEquals("1", ((TextView) row(newest.rvInfoFlow, R.id.tv_share, 0).findViewById(R.id.tv_share)).getText().toString());

        sheet.findViewById(R.id.notScanUserTv).performClick();
        // Both posts by the blocked author leave the feed, leaving only the other author's post.
        await(() -> newest.discoveryDynamicAdapter.getDataList().size() == 1);
        assertEquals(eve.uid, newest.discoveryDynamicAdapter.getDataList().get(0).getUid());
        // The server keeps each user's blocks as strings of the form "1:" plus the blocked uid.
        assertTrue(server.blocked.get(me.uid).contains("1:" + bob.uid));
    }
}
