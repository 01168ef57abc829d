/*
 * Builds one comment with three replies on the server side. It opens the comment sheet for that
 * post and taps the comment's last reply entry to open the reply sheet. There it adds a reply,
 * then deletes it through the first menu item, and checks both the lists and the server. Last it
 * praises the parent comment and reports it through the same first menu slot, which now reads
 * "举报".
 */
package com.gallevex.component.fragment.discovery;

import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.testutil.Backend.await;
import static com.gallevex.testutil.Community.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.DiscoveryRoutes;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.testutil.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryReplyFragmentTest {

    @Test
    public void aCommentsReplySheetListsAddsAndDeletesRepliesAndPraisesAndReportsTheComment() throws Exception {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User bob = Community.other("13916180122", "阿宝"), ann = Community.other("13916180123", "安安");
        String post = server.addPost(bob.uid, "晒娃", null).getString("id");
        // The created comment's id is used to fetch the server's own stored object, so later reads
        // of praiseNum see the backend's updates.
        JSONObject comment = server.comments.get(((JSONObject) DiscoveryRoutes.comment(server, bob, post, "好看", null, null)).getString("id"));
        // Passing the comment as the fourth argument makes each text a reply to it rather than a
        // new top-level comment.
        for (String text : new String[]{"真可爱", "像爸爸", "像妈妈"}) DiscoveryRoutes.comment(server, ann, post, text, comment, null);
        Community.signIn("13916180121", "小明");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DiscoveryCommentFragment comments = DiscoveryCommentFragment.newInstance(post);
        comments.show(host.getSupportFragmentManager(), "comment");
        // Idling the main looper lets the dialog fragment transaction commit before its adapter is
        // polled.
        ShadowLooper.idleMainLooper();
        await(() -> comments.mAdapter.getDataList().size() == 1);
        ViewGroup replies = row(comments.commentRv, R.id.dynamicCommenView, 0).findViewById(R.id.dynamicCommenView);
        // The last child of the comment's reply view is what opens the reply sheet, which is added
        // under the tag "reply".
        replies.getChildAt(replies.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        DiscoveryReplyFragment sheet = (DiscoveryReplyFragment) host.getSupportFragmentManager().findFragmentByTag("reply");
        await(() -> sheet.mAdapter.getDataList().size() == 3);
        // Before any reply is added the header reads "3条回复"; after sending it reads "共4条回复", and
        // both forms are asserted.
        assertEquals("3条回复", sheet.totalCommentTv.getText().toString());

        Community.send(sheet.commentInputLl, "谢谢夸奖");
        await(() -> sheet.mAdapter.getDataList().size() == 4);
        assertEquals("共4条回复", sheet.totalCommentTv.getText().toString());
        // The reply just sent is item 0, and its id is used to find and later confirm removal of
        // the server record.
        String mine = sheet.mAdapter.getDataList().get(0).id;
        // commentsId on the stored reply must point at the parent comment.
        assertEquals(comment.getString("id"), server.comments.get(mine).getString("commentsId"));
        row(sheet.commentRv, R.id.contentLl, 0).findViewById(R.id.moreIv).performClick();
        // On the user's own reply, the first menu item deletes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.menuTv01).performClick();
        await(() -> sheet.mAdapter.getDataList().size() == 3);
        assertFalse(server.comments.containsKey(mine));

        // Row 0 carrying praiseLl is the header for the parent comment, not a reply.
        ViewGroup header = (ViewGroup) row(sheet.commentRv, R.id.praiseLl, 0);
        header.findViewById(R.id.praiseLl).performClick();
        await(() -> comment.getIntValue("praiseNum") == 1);
        assertEquals("点赞(1)", ((TextView) header.findViewById(R.id.praiseTv)).getText().toString());
        header.findViewById(R.id.moreIv).performClick();
        TextView report = ShadowDialog.getLatestDialog().findViewById(R.id.menuTv01);
        // On another user's comment the same first menu item is labelled "举报", so the slot that
        // deleted the own reply reports here.
        assertEquals("举报", report.getText().toString());
        report.performClick();
        await(() -> "举报成功".equals(toast()));
        // The report is stored against the parent comment's id as the first entry in
        // server.reports.
        assertEquals(comment.getString("id"), server.reports.get(0).getString("id"));
    }
}
