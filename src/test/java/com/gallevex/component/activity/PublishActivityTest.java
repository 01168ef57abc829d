package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.controller.PublishStartController;
import com.gallevex.testutil.Backend;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @Test
    public void publishesTextAndANewThemeThenOpensTheAlbumPage() throws Exception {
        String family = familyOf("13912000011");
        Backend.get().gallery.addAlbum(Backend.get().store, family, "生日");
        Activity host = Robolectric.setupActivity(Activity.class);
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(photo(1311));
        files.add(photo(1312));
        PublishStartController.startPublish(host, files, null, null);
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> !screen.familyEntityList.isEmpty() && !screen.themeList.isEmpty());
        screen.mEtInput.setText(new String(new char[301]).replace('\0', '字'));
        assertEquals("最多输入300个字，请修改后提交", toast());
        assertEquals(300, screen.mEtInput.length());
        screen.mEtInput.setText("团圆饭");

        screen.mFlSelectedTagList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup tags = ShadowDialog.getLatestDialog().findViewById(R.id.fl_tag_list);
        tags.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("年夜饭");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> screen.themeList.size() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup tags2 = ShadowDialog.getLatestDialog().findViewById(R.id.fl_tag_list);
        tags2.getChildAt(1).performClick();
        assertEquals("年夜饭", screen.selectedThemeList.get(0).getTagName());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        System.out.println("FAM " + screen.familyEntityList.size() + " " + screen.tvUpload.getText() + " " + screen.tvUpload.isEnabled());
        ((android.view.View) screen.tvUpload.getParent()).performClick();
        await(() -> true);
        System.out.println("TOAST " + toast() + " dlg " + ShadowDialog.getLatestDialog());
        Intent web = null;
        for (long end = System.currentTimeMillis() + 10_000; web == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("WEB " + web + " " + web.getExtras());
        GalleryRoutes.Post post = null;
        for (GalleryRoutes.Post p : Backend.get().gallery.posts.values()) if (family.equals(p.familyId)) post = p;
        assertEquals("团圆饭", post.fields.getString("title"));
        System.out.println("POST " + post.fields + " albums " + Backend.get().gallery.albums.get(family).get(1).picIds);
    }
}
