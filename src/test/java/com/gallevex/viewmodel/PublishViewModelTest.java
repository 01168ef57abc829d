/*
 * Runs PublishViewModel against the in-memory backend under Robolectric. It creates a theme, reads
 * the theme list back, uploads a voice note, then publishes a post tagged with that theme and
 * carrying the note's id. Each step waits with await until the matching observable holds a value,
 * and each later step uses ids returned by the earlier ones. The last checks read the backend's
 * stored post and album directly rather than the app's views.
 */
package com.gallevex.viewmodel;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import backend.GalleryRoutes;

import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.testutil.Backend;
import com.gallevex.widget.flow.ThemeEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishViewModelTest {

    @Test
    public void aNewThemeIsListedAndThePostWithItsVoiceNoteFillsIt() throws Exception {
        String family = familyOf("13912000001");
        Activity ctx = Robolectric.setupActivity(Activity.class);
        PublishViewModel vm = new PublishViewModel(ctx.getApplication());
        vm.createTheme(ctx, family, "年夜饭");
        await(() -> vm.getThemeCreateObservable().getValue() != null);
        vm.loadThemeList(ctx, family);
        await(() -> vm.getThemeListObservable().getValue() != null);
        List<ThemeEntity> themes = vm.getThemeListObservable().getValue();
        assertEquals("年夜饭", themes.get(0).getTagName());

        File voice = new File(ctx.getCacheDir(), "voice.aac");
        // The voice file only has to exist and hold some bytes for the upload; these three bytes
        // are not real audio.
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        vm.uploadAudio(ctx, voice.getPath(), 5);
        await(() -> vm.getUploadAudioObservable().getValue() != null);
        UploadFileResponseBean audio = vm.getUploadAudioObservable().getValue();

        vm.publishPhoto(ctx, 4, new String[]{family}, "团圆", new Integer[]{themes.get(0).getTagId()}, new String[]{"1302"}, audio.getId(), null);
        await(() -> vm.getPublishObservable().getValue() != null);
        // The publish observable holds the new post's key in the backend's posts map, so the
        // assertions check what the server stored.
        GalleryRoutes.Post post = Backend.get().gallery.posts.get(vm.getPublishObservable().getValue());
        assertEquals("团圆", post.fields.getString("title"));
        assertEquals(audio.getId(), post.fields.getIntValue("audio"));
        // Exactly one entry in picIds of the family's first album shows that publishing also filed
        // the post's picture there.
        assertEquals(1, Backend.get().gallery.albums.get(family).get(0).picIds.size());
    }
}
