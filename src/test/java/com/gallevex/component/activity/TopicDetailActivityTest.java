/*
 * Opens topic 3's detail screen seeded with two of its posts and one post from another topic. It
 * checks the title and that the praise-ordered tab leads with the five-praise post while the
 * newest tab leads with the later post. Last, it casts a disagree vote on the PK view and checks
 * the button text, the stored vote, and the count label.
 */
package com.gallevex.component.activity;

import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import backend.DiscoveryRoutes;
import backend.Store;

import com.gallevex.R;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;
import com.gallevex.view.PkTopicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void aTopicShowsItsPostsByPraiseAndByTimeAndItsPkTakesAVote() {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User ann = Community.other("13917180012", "安安");
        // The earlier post gets praiseNum 5 so it leads the praise order even though the later
        // post is newer; the newest tab then shows the opposite order.
        server.addPost(ann.uid, "去了海边", "3").put("praiseNum", 5);
        server.addPost(ann.uid, "爬了长城", "3");
        // This post is in topic "1", so both tabs must still show exactly two items for topic 3.
        server.addPost(ann.uid, "别的话题", "1");
        Store.User me = Community.signIn("13917180011", "小红");
        Activity host = Robolectric.setupActivity(Activity.class);
        TopicDetailActivity.startSelf(host, 3);
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The first tab's adapter is filled asynchronously; waiting for size 2 also proves the
        // topic-1 post was filtered out.
        await(() -> screen.mRecommendFragment.discoveryDynamicAdapter.getDataList().size() == 2);
        assertEquals("去了海边", screen.mRecommendFragment.discoveryDynamicAdapter.getDataList().get(0).getContent());
        assertEquals("带爸妈去旅行", screen.tvTitle.getText().toString());
        screen.lastTabTv.performClick();
        // The newest tab's adapter is null until lastTabTv brings that fragment up, so the null
        // check keeps the poll from throwing.
        await(() -> screen.mNewFragment.discoveryDynamicAdapter != null && screen.mNewFragment.discoveryDynamicAdapter.getDataList().size() == 2);
        assertEquals("爬了长城", screen.mNewFragment.discoveryDynamicAdapter.getDataList().get(0).getContent());

        PkTopicView pk = (PkTopicView) screen.pkVoteContainerFl.getChildAt(0);
        pk.findViewById(R.id.pkTopicDisAgreeLl).performClick();
        // The container's child is looked up again on each poll instead of reusing pk, so the
        // check still holds if the view is replaced after the vote.
        await(() -> "已赞同".equals(((TextView) screen.pkVoteContainerFl.getChildAt(0).findViewById(R.id.pkTopicDisAgreeTv)).getText().toString()));
        // The server keeps each user's vote per topic id; here it stores "32" for this user under
        // topic "3".
        assertEquals("32", server.votes.get("3").get(me.uid));
        assertEquals("1票", ((TextView) screen.pkVoteContainerFl.getChildAt(0).findViewById(R.id.pkTopicDisAgreeNumTv)).getText().toString());
    }
}
