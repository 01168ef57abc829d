/*
 * Tests the preview screen that pages pictures from the fake gallery backend and sends likes and
 * comments. Two pictures are posted to one family, and the screen starts with only the newer one
 * plus page arguments of size 1. The test waits for the older one to arrive as the next page, then
 * likes and comments on the shown picture. It checks both the counters on screen and the post
 * stored by the backend.
 */
package com.gallevex.gallery.api.photopreview;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.me;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.gallery.api.photopreview.preview3.PreviewEntity;
import com.gallevex.gallery.api.photopreview.preview3.PreviewWithInfoActivity;
import com.gallevex.testutil.Backend;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewWithInfoActivityTest {

    @Test
    public void nextPageComesFromTheServerAndLikeAndCommentChangeTheCounts() throws Exception {
        String family = familyOf("13900007002");
        // The screen is started with only the later picture, so the earlier one must come from the
        // server through the paging request.
        GalleryRoutes.Pic older = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7b.jpg", new byte[]{1}), null);
        GalleryRoutes.Pic newer = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7c.jpg", new byte[]{2}), null);
        PreviewEntity first = new PreviewEntity();
        first.setId(newer.id);
        first.setContentId(newer.contentId);
        first.setPath(newer.url);
        // With a page size of 1 the list grows from 1 to 2 once one more item arrives, and the
        // wait below depends on exactly that count.
        Map<String, Object> args = new HashMap<>();
        args.put("page", 1);
        args.put("pageSize", 1);
        args.put("familyId", family);
        // A plain Activity serves as the launcher, and the started intent is read back from its
        // shadow.
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewWithInfoActivity.startSelf(web, Collections.singletonList(first), 0, "/api/proxyalbum/api/v3/photo/pages", args);
        PreviewWithInfoActivity screen = Robolectric.buildActivity(PreviewWithInfoActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        // mDataList is static, so it is read straight off the class. It reaches 2 when the older
        // picture has been appended.
        await(() -> PreviewWithInfoActivity.mDataList.size() == 2);
        // The title shows position over total, so index 0 of 2 reads "1/2". Index 1 holds the
        // older picture.
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(older.id, PreviewWithInfoActivity.mDataList.get(1).getId());

        TextView praise = screen.findViewById(R.id.tv_praise), comment = screen.findViewById(R.id.tv_comment);
        screen.findViewById(R.id.ll_praise).performClick();
        // The like count on screen changes to "1" only after the like request has been answered.
        await(() -> "1".equals(praise.getText().toString()));
        screen.findViewById(R.id.ll_comment).performClick();
        // The comment click opens a dialog, and the latest dialog is taken to be the input box.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_input)).setText("真好看");
        box.findViewById(R.id.tv_send).performClick();
        await(() -> "1".equals(comment.getText().toString()));
        // Posts are keyed by contentId, so the like and the comment are checked on the newer
        // picture's post.
        GalleryRoutes.Post post = Backend.get().gallery.posts.get(newer.contentId);
        assertEquals(Collections.singleton(me().uid), post.likes);
        assertEquals("真好看", post.comments.get(0).getString("content"));
    }
}
