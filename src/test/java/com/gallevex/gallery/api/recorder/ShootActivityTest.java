/*
 * Exercises the camera capture screens built on the Meishe engine (NvsStreamingContext) under
 * Robolectric's native graphics. A tap on the shutter view takes a photo, a hold records a video,
 * and the preview screen confirms or redoes the result. setUp registers a back camera, grants
 * camera, audio and storage permissions and installs Media as the media store provider. Tests send
 * touches to the shutter with touch, advance the main looper clock with run and read the started
 * intents with next. The filter and effect panels are driven by seeding the backend store with
 * assets and package uploads, then checking the capture effects the engine holds.
 */
package com.gallevex.gallery.api.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.DecorateAlbumFile;
import com.gallevex.gallery.R;
import com.gallevex.gallery.fragment.FilterAndEffectFragment;
import com.gallevex.gallery.fragment.FilterFragment;
import com.gallevex.gallery.meishe.NvAsset;
import com.gallevex.testutil.Backend;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.media.picker.ImagePicker;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: knows every file it is asked about, as a picture. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            File file = new File(args[0]);
            c.newRow().add("_id", 1).add("_data", args[0]).add("_size", file.length()).add("_display_name", file.getName())
                    .add("mime_type", "image/jpeg").add("media_type", 1);
            return c;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        /**
         * Inserts, deletes and updates change nothing, so only query has effect.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // The result is unused; only the call matters here, before any screen sends a request.
        Backend.get();
        // Camera id 0 is registered as back-facing, so the screens find a back camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under MediaStore.AUTHORITY, so media store queries from the app reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void run(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits on the clock and the stand-in's answers. */
    static void await(BooleanSupplier condition) {
        // Each poll first advances 50 ms of looper time, so timers on the main looper keep moving
        // while the backend is awaited.
        Backend.await(() -> {
            run(50);
            return condition.getAsBoolean();
        });
    }

    static void touch(View view, int action) {
        // Down time and event time are both now, at point (10, 10) with no meta state; the action
        // alone makes it a press or a release.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** Opened from the publish entry, which previews the shot. */
    private ShootActivity shoot() {
        ShootActivity.startSelf(Robolectric.buildActivity(FragmentActivity.class).setup().get(), true);
        // The intent that startSelf just sent is the one the activity is built from.
        return Robolectric.buildActivity(ShootActivity.class, next()).setup().get();
    }

    @Test
    public void aTapTakesAPhotoThePreviewShowsAndConfirmScansItAndOpensPublishing() {
        ShootActivity shoot = shoot();
        // A down followed at once by an up is a tap; the 200 ms run lets the photo capture finish
        // and the preview start.
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_DOWN);
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_UP);
        run(200);
        Intent preview = next();
        assertEquals(MeishePreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("PATH");
        assertNotNull(BitmapFactory.decodeFile(path)); // the camera's frame as a JPEG
        assertFalse(shoot.meiSheFragment.videoFile.exists()); // the clip it was taken from is gone

        MeishePreviewActivity screen = Robolectric.buildActivity(MeishePreviewActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, screen.mPhotoView.getVisibility());
        assertEquals(View.GONE, screen.mTextureView.getVisibility());
        // Confirming starts PublishActivity with the shot in the RESULT list.
        screen.findViewById(R.id.tv_confirm).performClick();
        Intent[] publish = new Intent[1];
        Backend.await(() -> (publish[0] = next()) != null);
        assertEquals("com.gallevex.component.activity.PublishActivity", publish[0].getComponent().getClassName());
        ArrayList<AlbumFile> files = publish[0].getParcelableArrayListExtra("RESULT");
        assertEquals(path, files.get(0).getPath());
        // No filter was chosen, so the filter id is the empty string.
        assertEquals("", ((DecorateAlbumFile) files.get(0)).getFilterId());
    }

    @Test
    public void theImagePickerCameraHandsBackTheScannedShot() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlbumFile[] shot = new AlbumFile[1];
        // The callback fills shot[0] once a picture comes back; run(0) carries out the posted
        // start.
        ImagePicker.launchCamera(host, file -> shot[0] = file);
        run(0);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, start).setup().get();
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_DOWN);
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_UP);
        run(200);
        assertTrue(shoot.isFinishing());
        // The result is passed back to the host by hand, because Robolectric does not deliver it
        // by itself.
        shadowOf(host).receiveResult(start, shadowOf(shoot).getResultCode(), shadowOf(shoot).getResultIntent());
        await(() -> shot[0] != null);
        assertTrue(shot[0].getPath().endsWith(".jpg"));
        assertTrue(new File(shot[0].getPath()).isFile());
    }

    @Test
    public void aListenerLeftByAClosedShootIsNotCalledByTheNextOne() {
        String[] stale = new String[1];
        // The listener belongs to a shoot that is closed and destroyed; the next shoot, started by
        // a plain intent, must not call it.
        ShootActivity.startSelf(Robolectric.buildActivity(FragmentActivity.class).setup().get(), path -> stale[0] = path);
        ActivityController<ShootActivity> left = Robolectric.buildActivity(ShootActivity.class, next()).setup();
        left.get().close(); // the close button
        left.pause().stop().destroy();
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, new Intent(app, ShootActivity.class)).setup().get();
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_DOWN);
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_UP);
        run(200);
        assertTrue(shoot.isFinishing());
        assertNull(stale[0]);
    }

    @Test
    public void holdingRecordsAVideoThatStopsAtFifteenSecondsAndRedoDeletesIt() {
        ShootActivity shoot = shoot();
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_DOWN);
        // After 14.9 s of holding nothing has started yet; the next 200 ms crosses 15 s, when
        // recording stops by itself.
        run(14_900);
        assertNull(next());
        run(200);
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_UP);
        run(200);
        Intent preview = next();
        // After an automatic stop the later release starts no second preview.
        assertNull(next()); // lifting the finger after the stop sends nothing more
        // A recorded video reports a 9:16 ratio through the WIDTHRATIO and HEIGHTRATIO extras.
        assertEquals(9, preview.getIntExtra("WIDTHRATIO", 0));
        assertEquals(16, preview.getIntExtra("HEIGHTRATIO", 0));
        File video = new File(preview.getStringExtra("PATH"));
        assertTrue(video.getName().endsWith(".mp4") && video.isFile());

        // ShadowMediaPlayer is told the clip lasts 15000 ms; without this media info the preview's
        // player could not prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(15_000, 0));
        MeishePreviewActivity screen = Robolectric.buildActivity(MeishePreviewActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, screen.mTextureView.getVisibility());
        // Redo deletes the video file and closes the preview.
        screen.findViewById(R.id.tv_redo).performClick();
        assertFalse(video.exists());
        assertTrue(screen.isFinishing());
    }

    /** The asset's row on the panel page, once listed and laid out. */
    private static View row(FilterAndEffectFragment page, String uuid) {
        View[] row = new View[1];
        await(() -> {
            // The loop starts at index 1 and skips index 0; a holder is null until its row has
            // been laid out, so the wait goes on until the asset's row exists.
            for (int i = 1; i < page.mAssetDataList.size(); i++) {
                RecyclerView.ViewHolder h = page.mLRecyclerView.findViewHolderForAdapterPosition(i);
                if (uuid.equals(page.mAssetDataList.get(i).uuid) && h != null) row[0] = h.itemView;
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static NvsCaptureVideoFx fx(String builtinName, String packageId) {
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // Scans the engine's capture effects for one matching both names; builtin effects have an
        // empty package id, and packaged ones an empty builtin name.
        for (int i = 0; i < engine.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = engine.getCaptureVideoFxByIndex(i);
            if (fx.getBuiltinCaptureVideoFxName().equals(builtinName) && fx.getCaptureVideoFxPackageId().equals(packageId)) return fx;
        }
        return null;
    }

    @Test
    public void theChosenBeautyPresetAndFilterReachTheCaptureAndTheShot() {
        Store store = Backend.get().store;
        // A skin care preset with Strength 0.6, and a filter asset whose 4096-byte package is
        // stored so its packageUrl resolves.
        store.skinCares.add(new JSONObject().fluentPut("id", "s1").fluentPut("name", "自然").fluentPut("params", "{\"Strength\":0.6}"));
        store.uploads.put("warm.videofx", new Store.Upload("warm.videofx", "application/octet-stream", new byte[4096]));
        store.cameraAssets.add(JSONObject.parseObject("{id:'warm', name:'暖阳', type:2, aspectRatio:31, categoryId:0, version:1,"
                + " packageUrl:'http://dev.app.apphost.example/files/warm.videofx'}"));
        MeiSheFragment f = shoot().meiSheFragment;
        f.tvFace.performClick();
        // The skin care panel loads asynchronously; the wait ends when its row at adapter position
        // 1 exists.
        await(() -> f.skinCareFragment != null && f.skinCareFragment.rv.findViewHolderForAdapterPosition(1) != null);
        f.skinCareFragment.rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing that preset must set the Beauty effect's Strength to the preset's 0.6.
        assertEquals(0.6, (double) fx("Beauty", "").values.get("Strength"), 1e-6);

        f.tvFilter.performClick();
        await(() -> f.filterParentFragment != null);
        row(f.filterParentFragment.mFilterFragment, "warm").findViewById(R.id.resRl).performClick();
        await(() -> fx("", "warm") != null); // downloaded, then applied at full strength
        assertEquals(1f, fx("", "warm").getFilterIntensity(), 0);

        touch(f.rpv, MotionEvent.ACTION_DOWN);
        touch(f.rpv, MotionEvent.ACTION_UP);
        run(200);
        Intent preview = next();
        // The preview intent carries the chosen ids, s1 and warm.
        assertEquals("s1", preview.getStringExtra("BEAUTYID"));
        assertEquals("warm", preview.getStringExtra("FILTERID"));
    }

    @Test
    public void theBeautyShootPageTakesAPhotoEvenWhenHeld() {
        // RecordVideoActivity is the beauty shooting page; run(0) carries out its posted setup
        // before the shutter is touched.
        RecordVideoActivity.startSelf(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        RecordVideoActivity page = Robolectric.buildActivity(RecordVideoActivity.class, next()).setup().get();
        run(0);
        View shutter = page.findViewById(R.id.rpv);
        touch(shutter, MotionEvent.ACTION_DOWN);
        // A 2 s hold still gives a photo here, with WIDTHRATIO 0 rather than a video ratio.
        run(2_000);
        touch(shutter, MotionEvent.ACTION_UP);
        Intent preview = next();
        assertEquals(MeishePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("WIDTHRATIO", -1));
        assertNotNull(BitmapFactory.decodeFile(preview.getStringExtra("PATH")));
    }

    @Test
    public void aTapAfterAVideoIsAPhotoAgain() {
        ShootActivity shoot = shoot();
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_DOWN);
        // A 2 s hold records a video, so the first path ends in .mp4; the tap that follows must
        // give a .jpg again.
        run(2_000);
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_UP);
        assertTrue(next().getStringExtra("PATH").endsWith(".mp4"));
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_DOWN);
        touch(shoot.meiSheFragment.rpv, MotionEvent.ACTION_UP);
        run(200);
        assertTrue(next().getStringExtra("PATH").endsWith(".jpg"));
    }

    @Test
    public void theEffectsTabListsTheServersEffectsAndAppliesTheChosenOne() {
        Store store = Backend.get().store;
        store.uploads.put("glow.videofx", new Store.Upload("glow.videofx", "application/octet-stream", new byte[4096]));
        // An asset of type 18 is listed in the effects tab, the tab at index 1.
        store.cameraAssets.add(JSONObject.parseObject("{id:'glow', name:'光晕', type:18, aspectRatio:31, categoryId:0, version:1,"
                + " packageUrl:'http://dev.app.apphost.example/files/glow.videofx'}"));
        MeiSheFragment f = shoot().meiSheFragment;
        f.tvFilter.performClick();
        await(() -> f.filterParentFragment != null && f.filterParentFragment.mSpecialEffectFragment.mAdapter != null);
        f.filterParentFragment.filterTab.getTabAt(1).select();
        row(f.filterParentFragment.mSpecialEffectFragment, "glow").findViewById(R.id.resRl).performClick();
        await(() -> fx("", "glow") != null);
        // After choosing it, the engine holds two capture effects.
        assertEquals(2, NvsStreamingContext.getInstance().getCaptureVideoFxCount()); // beauty and the effect
    }

    @Test
    public void aFilterWhosePackageCannotBeFetchedIsNotAppliedAndCanBeTriedAgain() {
        // No upload is stored for this package, so fetching it fails.
        Backend.get().store.cameraAssets.add(JSONObject.parseObject("{id:'gone', name:'褪色', type:2, aspectRatio:31, categoryId:0,"
                + " version:1, packageUrl:'http://dev.app.apphost.example/files/gone.videofx'}"));
        MeiSheFragment f = shoot().meiSheFragment;
        f.tvFilter.performClick();
        await(() -> f.filterParentFragment != null);
        FilterFragment page = f.filterParentFragment.mFilterFragment;
        View row = row(page, "gone");
        row.findViewById(R.id.resRl).performClick();
        NvAsset gone = page.mAssetDataList.stream().filter(a -> a != null && "gone".equals(a.uuid)).findFirst().get();
        // The wait ends when the asset's downloadStatus becomes 5; no capture effect exists for it
        // then, and the download icon shows again so it can be tried once more.
        await(() -> gone.downloadStatus == 5);
        assertNull(fx("", "gone"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.downIv).getVisibility());
    }
}
