/*
 * Exercises the report screen for another user's post. It waits for the four reasons the server
 * supplies. It then checks that tapping report with nothing chosen only shows a prompt toast.
 * After choosing the second reason and reporting again, it checks that the server stored the post
 * id with reason "2" and that the screen then closes itself.
 */
package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.testutil.Backend.await;
import static com.gallevex.testutil.Community.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.DiscoveryRoutes;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void theReasonsComeFromTheServerAndTheReportIsStored() {
        // Community.fresh gives the empty discovery state that the server side of this test reads
        // and writes, so later checks on server.reports see only this test's report.
        DiscoveryRoutes.State server = Community.fresh();
        JSONObject post = server.addPost(Community.other("13917180032", "路人").uid, "广告", null);
        Community.signIn("13917180031", "小华");
        Activity host = Robolectric.setupActivity(Activity.class);
        ReportActivity.Companion.startSelf(host, post.getString("id"));
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView reasons = screen.findViewById(R.id.reportRv);
        // The adapter fills only after the reasons request returns, so its count is awaited
        // instead of read right after setup.
        await(() -> screen.getAdapter().getItemCount() == 4);
        screen.findViewById(R.id.reportTv).performClick();
        // With no reason selected the tap must only warn; server.reports stays empty until after a
        // row is chosen.
        assertEquals("请选择举报内容", toast());
        // Advancing the main looper by 100 ms runs briefly delayed posted work before row 1's text
        // is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("广告骚扰", ((TextView) row(reasons, R.id.contentTv, 1).findViewById(R.id.contentTv)).getText().toString());
        // Row index 1 is the "广告骚扰" reason checked just above, and it is the one the server later
        // records as reason "2".
        row(reasons, R.id.itemView, 1).performClick();
        screen.findViewById(R.id.reportTv).performClick();
        await(() -> !server.reports.isEmpty());
        assertEquals(post.getString("id"), server.reports.get(0).getString("id"));
        assertEquals("2", server.reports.get(0).getString("reason"));
        // The looper is advanced inside each poll because the screen's finish is queued on the
        // main thread after the report succeeds.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return screen.isFinishing();
        });
    }
}
