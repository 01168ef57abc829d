/*
 * Runs the signed-in launch from the launcher to the main screen and opens the discovery tab by
 * its button. The tab's pager fragments are reached by index: recommend at 0, follow at 1, newest
 * at 2. One test likes, comments on, and votes from the feeds and checks both the views and the
 * server state. The other seeds a banner, taps it, and checks that the web screen opens with its
 * link and that the server records the ad hit.
 */
package com.gallevex.component.fragment;

import static com.gallevex.testutil.Backend.await;
import static com.gallevex.testutil.Community.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.DiscoveryRoutes;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.component.activity.MainActivity;
import com.gallevex.component.activity.SplashActivity;
import com.gallevex.component.activity.TopicDetailActivity;
import com.gallevex.component.activity.WebActivity;
import com.gallevex.component.fragment.discovery.DiscoveryInfoFlowAbsFragment;
import com.gallevex.component.fragment.discovery.DiscoveryRecommendFragment;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;
import com.gallevex.view.VoteTopicView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    /** The signed-in start: the launcher hands on to the main screen. */
    private static MainActivity startMain() {
        // The main screen is built from the intent the launcher itself started, so it receives
        // whatever extras the launcher passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The main screen's discovery tab, opened by its button. */
    private static DiscoveryFragment discoveryTab(MainActivity main) {
        // Tapping tab3 attaches the discovery fragment; the loop takes the first DiscoveryFragment
        // found and returns null if none is attached, which callers then hit as a
        // NullPointerException.
        main.findViewById(R.id.tab3).performClick();
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof DiscoveryFragment) return (DiscoveryFragment) f;
        return null;
    }

    @Test
    public void theTabsPagesLoadAndAPostTakesALikeACommentAndAVote() throws InterruptedException {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User bob = Community.other("13917180002", "阿宝");
        JSONObject post = server.addPost(bob.uid, "今天包饺子", null);
        Store.User me = Community.signIn("13917180001", "小明");
        MainActivity main = startMain();
        DiscoveryFragment tab = discoveryTab(main);
        // These indexes assume the pager has already attached all three pages.
        DiscoveryInfoFlowAbsFragment recommend = (DiscoveryInfoFlowAbsFragment) tab.vpFragmentAdapter.getAttachedFragment(0);
        DiscoveryInfoFlowAbsFragment follow = (DiscoveryInfoFlowAbsFragment) tab.vpFragmentAdapter.getAttachedFragment(1);
        DiscoveryInfoFlowAbsFragment newest = (DiscoveryInfoFlowAbsFragment) tab.vpFragmentAdapter.getAttachedFragment(2);
        // The newest feed holds just the one seeded post, while the recommend feed must reach
        // three items before anything is tapped.
        await(() -> newest.discoveryDynamicAdapter.getDataList().size() == 1 && recommend.discoveryDynamicAdapter.getDataList().size() == 3);
        // The follow feed has no items here, so its empty view must be visible.
        assertEquals(View.VISIBLE, follow.getEmptyView().getVisibility());

        View row = row(newest.rvInfoFlow, R.id.ll_praise, 0);
        row.findViewById(R.id.ll_praise).performClick();
        // The test holds the server's post object, so the praise count is read live as the backend
        // updates it.
        await(() -> post.getIntValue("praiseNum") == 1);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise)).getText().toString());
        // Community.send enters "真香" through the comment control of the same row; the adapter's
        // comment total for item 0 then rises to 1.
        Community.send(row.findViewById(R.id.ll_comment), "真香");
        await(() -> newest.discoveryDynamicAdapter.getDataList().get(0).getComments().getTotal() == 1);
        assertEquals("真香", server.comments.values().iterator().next().getString("content"));

        VoteTopicView vote = row(recommend.rvInfoFlow, R.id.voteTopicView, 0).findViewById(R.id.voteTopicView);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above drains earlier starts so the wait below sees only the start caused by
        // this vote; child 1 is the option the server then records as "22" for topic "2".
        vote.voteTopicChildContainer.getChildAt(1).findViewById(R.id.voteTopicChildLl).performClick();
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // peekNextStartedActivity leaves the intent queued so it can still be taken and
            // checked after the wait; the looper is advanced on each poll because the navigation
            // is posted to the main thread.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        assertEquals("22", server.votes.get("2").get(me.uid));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The topic detail screen is opened with THEME_ID 2, the same topic the vote was stored
        // under.
        assertEquals(2, topic.getIntExtra("THEME_ID", 0));
        // The vote row is found again and its bottom-right label must now start with "1人", showing
        // the count was refreshed.
        assertTrue(((TextView) row(recommend.rvInfoFlow, R.id.voteTopicView, 0).findViewById(R.id.voteTopicBottomRightTextTv)).getText().toString().startsWith("1人"));
    }

    @Test
    public void aSeededBannerShowsInTheRecommendFeedAndItsTapOpensItsLinkAndIsCounted() {
        DiscoveryRoutes.State server = Community.fresh();
        // The last argument "ad2701" is the id the server later records as a hit, and the link is
        // what the web screen must receive.
        server.addBanner("家庭摄影节", "http://img.example/banner.png", 1, "https://h5.example/festival", "ad2701");
        Community.signIn("13927000201", "小美");
        MainActivity main = startMain();
        DiscoveryFragment tab = discoveryTab(main);
        DiscoveryRecommendFragment recommend = (DiscoveryRecommendFragment) tab.vpFragmentAdapter.getAttachedFragment(0);
        // A single child in the banner pager means the one seeded banner was loaded and bound.
        await(() -> recommend.operationVP.getViewPager().getChildCount() == 1);
        assertEquals(View.VISIBLE, recommend.operationFl.getVisibility());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Earlier starts were drained just above, so the next started activity comes from this tap
        // alone; it is read at once, which shows the click starts the web screen synchronously.
        recommend.operationVP.getViewPager().getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link is passed to the web screen under the "Web" extra.
        assertEquals("https://h5.example/festival", web.getStringExtra("Web"));
        // The ad hit reaches the server asynchronously, after navigation, so it is awaited
        // separately.
        await(() -> server.adsHits.contains("ad2701"));
    }
}
