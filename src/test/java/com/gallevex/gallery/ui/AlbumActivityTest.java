/*
 * Robolectric tests of AlbumActivity, opened through AlbumController.startAlbum against the
 * templates kept by the test backend. The first test follows the whole path: templates are shown,
 * "make album" opens NetAndLocalMediaActivity for a result, the picked media are uploaded, and the
 * web editor is then started for the shown template. The second test checks that an empty template
 * list leaves the index blank and that the button then starts nothing.
 */
package com.gallevex.gallery.ui;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.controller.AlbumController;
import com.gallevex.testutil.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void showsTheTemplatesAndPickedMediaAreUploadedBeforeTheEditorOpens() throws Exception {
        familyOf("13900007007");
        String cover = served("t7a.jpg", new byte[]{1});
        // Both templates share one cover. Id 71 is added first and is expected to be the one shown
        // first.
        Backend.get().gallery.addTemplate("71", "温馨家庭", cover, served("t7a.svga", new byte[]{1}), served("t7a.mp3", new byte[]{1}));
        Backend.get().gallery.addTemplate("72", "旅行日记", cover, served("t7b.svga", new byte[]{1}), served("t7b.mp3", new byte[]{1}));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumController.startAlbum(home);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView name = screen.findViewById(R.id.tv_name), index = screen.findViewById(R.id.tv_index);
        // The templates load asynchronously, so the test waits for "1/2" before reading the name.
        await(() -> "1/2".equals(index.getText().toString()));
        assertEquals("温馨家庭", name.getText().toString());

        screen.findViewById(R.id.tv_make_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NetAndLocalMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Hands back one picked photo under "RESULT", as the picker would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("RESULT", new ArrayList<>(Collections.singletonList(photo(7700)))));
        Intent[] editor = new Intent[1];
        // Drains every started activity and keeps the one with a "Web" extra, since other starts
        // may come before the editor's.
        await(() -> {
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) if (i.hasExtra("Web")) editor[0] = i;
            return editor[0] != null;
        });
        // pid=71 ties the editor to the template that was on screen.
        assertTrue(editor[0].getStringExtra("Web").endsWith("/album/pages/template-editor/index?pid=71"));
        // The upload list stored by APPSharedUtils must already hold a "/files/" path by the time
        // the editor intent exists.
        assertTrue(APPSharedUtils.getUploadPicList(screen).contains("/files/"));
    }

    @Test
    public void anEmptyTemplateListShowsNoTemplateAndOpensNoPicker() throws Exception {
        familyOf("13900007008");
        // Empties the backend's list so the load answers with no templates.
        Backend.get().gallery.templates.clear();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumController.startAlbum(home);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // templateList becomes non-null, even though it is empty, once the load has been handled.
        await(() -> screen.templateList != null);
        // Runs 600 ms of main-looper time so UI updates posted with a delay after loading are done
        // before the index is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_index)).getText().toString());

        // Forgets earlier starts, so only a start caused by the click would be seen.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.tv_make_album).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
