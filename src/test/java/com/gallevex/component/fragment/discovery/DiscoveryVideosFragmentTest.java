/*
 * Drives the discovery tab's video page end to end against the route state from Community.fresh().
 * It seeds two posts, where only one gets a videoUrl, signs in and posts one comment through the
 * view model. It then launches the app from the splash screen and checks that the video list holds
 * a single page whose player is the current one and plays the served file. Finally it opens that
 * page's comment sheet and checks the counter, a new comment, a reply to it, and a delete that
 * also removes the reply on the server.
 */
package com.gallevex.component.fragment.discovery;

import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static com.gallevex.testutil.Community.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import backend.DiscoveryRoutes;

import com.gallevex.R;
import com.gallevex.component.activity.MainActivity;
import com.gallevex.component.activity.SplashActivity;
import com.gallevex.component.fragment.DiscoveryFragment;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;
import com.gallevex.testutil.Views;
import com.gallevex.viewmodel.DiscoveryViewModel;

import cn.jzvd.Jzvd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryVideosFragmentTest {

    @Test
    public void theVideoPagePlaysAndItsCommentSheetListsAddsRepliesAndDeletes() throws Exception {
        DiscoveryRoutes.State server = Community.fresh();
        String video = served("sea.mp4", new byte[64]);
        // Only this post gets a videoUrl, and the other post has none. The video list is later
        // expected to hold exactly one entry, so it must leave out posts without a video.
        server.addPost(Community.other("13917180052", "阿海").uid, "海边日落", null).put("videoUrl", video);
        server.addPost(Community.other("13917180053", "阿山").uid, "没有视频", null);
        Community.signIn("13917180051", "小林");
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> first = new HashMap<>();
        // The reply's contentId is checked against this same post id at the end, so this seeded
        // comment and the sheet's comments all belong to one post.
        first.put("content_id", server.posts.get(1).getString("id"));
        first.put("com_detail", "好美");
        // The comment is posted before any screen exists, so the sheet starts at one comment. The
        // await polls until the server state has recorded it, because the call does not return
        // with the write done.
        new DiscoveryViewModel(app).comment(app, first, false);
        await(() -> server.comments.size() == 1);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built from the intent the splash screen started, so it receives whatever
        // that launch carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tab3).performClick();
        DiscoveryFragment tab = null;
        // The DiscoveryFragment is found by scanning the attached fragments. If none is attached,
        // tab stays null and the next line fails.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof DiscoveryFragment) tab = (DiscoveryFragment) f;
        tab.discoveryTab.getTabAt(DiscoveryFragment.VIDEOS_POS).select();
        DiscoveryVideosFragment videos = (DiscoveryVideosFragment) tab.vpFragmentAdapter.getAttachedFragment(DiscoveryFragment.VIDEOS_POS);
        await(() -> videos.mAdapter.getDataList().size() == 1);
        // Advancing the main looper 600 ms lets delayed main-thread work run before the player
        // checks, including whatever makes the first page's player current.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View page = row(videos.rvInfoFlow, R.id.jzVideo, 0);
        // assertSame checks identity, so the row's own player view must be the global current
        // player, not just an equal one.
        assertSame(page.findViewById(R.id.jzVideo), Jzvd.CURRENT_JZVD);
        assertEquals(video, Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());

        page.findViewById(R.id.commenTv).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet is looked up by the tag "comment" in the videos fragment's manager, so the
        // click must have added it under that tag.
        DiscoveryCommentFragment sheet = (DiscoveryCommentFragment) videos.getFragmentManager().findFragmentByTag("comment");
        await(() -> sheet.mAdapter.getDataList().size() == 1);
        assertEquals("共1条评论", sheet.totalCommentTv.getText().toString());
        Community.send(sheet.commentInputLl, "再来一张");
        await(() -> sheet.mAdapter.getDataList().size() == 2);
        // The new comment is expected at index 0, so the sheet lists the newest comment first.
        assertEquals("再来一张", sheet.mAdapter.getDataList().get(0).content);

        Community.send(row(sheet.commentRv, R.id.contentLl, 0).findViewById(R.id.contentLl), "谢谢"); // a reply to the comment just added
        // Polls until the reply line appears under row 0's reply view, since the reply's round
        // trip finishes after send returns.
        await(() -> Views.text(row(sheet.commentRv, R.id.dynamicCommenView, 0), "小林 回复 小林(作者): 谢谢") != null);
        // The count is 3 with only two top-level comments, so the counter includes replies: 2
        // comments + 1 reply.
        assertEquals("共3条评论", sheet.totalCommentTv.getText().toString());
        assertEquals(server.posts.get(1).getString("id"), server.comments.get(sheet.mAdapter.getDataList().get(0).reply.list.get(0).id).getString("contentId"));

        row(sheet.commentRv, R.id.moreIv, 0).findViewById(R.id.moreIv).performClick();
        // menuTv01 is the first item of the dialog opened from the row's more button. Clicking it
        // removes row 0, which the wait below confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.menuTv01).performClick();
        await(() -> sheet.mAdapter.getDataList().size() == 1);
        assertEquals(1, server.comments.size()); // the comment went with its reply
    }
}
