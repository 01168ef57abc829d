/*
 * Starts OldPhotoShareActivity with a link, a locally written PNG and two texts, then taps its
 * WeChat button. It checks that the intent sent to package com.tencent.mm carries the link and the
 * title. WeChat.install prepares the app for that share.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.gallevex.R;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.WeChat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldPhotoShareActivityTest {

    @Test
    public void weChatGetsTheLinkOfTheRepairedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeChat.install(app);
        File img = new File(app.getCacheDir(), "repaired.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A blank 60x40 bitmap saved as PNG gives the screen a real image file to share.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OldPhotoShareActivity.startSelf(host, "http://h5.example/oldphoto/3", img.getPath(), "重现历史老照片", "老照片修复好了");
        OldPhotoShareActivity screen = Robolectric.buildActivity(OldPhotoShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.wechatTv).performClick();
        AtomicReference<Intent> sent = new AtomicReference<>();
        // updateAndGet keeps the first non-null intent found, so later checks cannot replace it
        // with null or with another started activity.
        Backend.await(() -> sent.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent.get().getComponent().getPackageName());
        assertEquals("http://h5.example/oldphoto/3", sent.get().getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("重现历史老照片", sent.get().getStringExtra("_wxobject_title"));
    }
}
