/*
 * Runs the launcher with no stored user. It checks that the launcher's next start is the sign-in
 * screen and that the sign-in pager holds four guide pages. It then renders the sign-in window at
 * 1080 by 1920 into an ARGB bitmap and writes it as a PNG. Clearing the user configs before each
 * test is what makes the launcher take the signed-out path.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.login.app.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher under the app, as a phone starts it, with no user (MainActivityTest starts it signed in). It also saves the landing screen to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Without this, a user saved by another test in the same process could send the launcher
        // to the main screen instead of sign-in.
        UserConfigs.getInstance().clear();
    }

    /**
     * Returns whatever the launcher started during setup; it is null if nothing was started
     * synchronously, which makes the next assertion fail with a NullPointerException.
     */
    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withNoUserTheSignInScreenShowsItsFourGuidePages() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(4, ((ViewPager) login.findViewById(R.id.vpager)).getAdapter().getCount());

        View screen = login.getWindow().getDecorView();
        // EXACTLY specs fix the size at 1080 by 1920 no matter what display size the test
        // environment reports.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Under the class's native graphics mode the draw fills the bitmap with real pixels rather
        // than leaving it blank.
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist, so
        // the test relies on it being present.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
