/*
 * Drives the pick screens end to end under Robolectric over a fake media store holding three
 * images. The screens covered are GalleryActivity (started from AlbumLoader or directly),
 * ChooseMediaActivity, the preview screen and the shoot screen. Each test builds a screen from the
 * intent a previous step started, waits for the scan to fill the grid, clicks cells by adapter
 * position, and checks the toast, the picked-count text and the JSON or list handed back. Results
 * are passed back by hand with receiveResult, so every hand-off between screens is explicit in the
 * test.
 */
package com.cyteno.media.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyteno.media.R;
import com.cyteno.media.preview.PreviewForSelectActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.component.activity.ChooseMediaActivity;
import com.gallevex.component.activity.PCardTest;
import com.gallevex.gallery.api.recorder.ShootActivity;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import d.m.album.AlbumLoader;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {
    /**
     * Paths of a.jpg, b.jpg and c.jpg in the order added; the tests expect the grid to show them
     * at positions 1, 2 and 3.
     */
    private final List<String> paths = new ArrayList<>();
    private FragmentActivity host;

    @Before
    public void setUp() {
        // The fake store has to be in place before any screen scans.
        MediaStoreFake.install();
        paths.add(MediaStoreFake.addImage("DCIM/Camera", "a.jpg", 40, 30, 3000_000, 0, 0));
        paths.add(MediaStoreFake.addImage("DCIM/Camera", "b.jpg", 40, 30, 2000_000, 0, 0));
        paths.add(MediaStoreFake.addImage("Pictures/Trip", "c.jpg", 40, 30, 1000_000, 0, 0));
        // A plain activity that starts the pick screens and receives their results.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Lays the grid out and clicks the view of one cell. */
    static void click(RecyclerView rv, int position, int viewId) {
        // Measuring and laying out first is what gives the clicked cells view holders; without it
        // findViewHolderForAdapterPosition has nothing to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 3000);
        // A viewId of 0 clicks the whole cell, which opens the camera or the preview; any other id
        // clicks that child, such as the select badge.
        View cell = rv.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? cell : cell.findViewById(viewId)).performClick();
    }

    static RecyclerView scanned(Activity screen, int id) {
        RecyclerView rv = screen.findViewById(id);
        // Waits until the adapter holds at least one item, because the scan fills the grid after
        // the screen is set up.
        Backend.await(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    @Test
    public void albumPickListsFoldersEnforcesTheLimitAndReturnsThePicks() {
        List<AlbumFile> picked = new ArrayList<>();
        // The empty string and 2 are passed as they are; the limit hit below is 2.
        AlbumLoader.loadAlbums(host, "", 2, picked::addAll);
        ShadowLooper.idleMainLooper();
        // AlbumLoader starts GalleryActivity for a result, and that intent is used to build the
        // screen.
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        GalleryActivity screen = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        RecyclerView folders = scanned(screen, R.id.rv_folders);
        List<String> names = new ArrayList<>();
        for (AlbumFolder f : ((app.media.album.scan.listener.FolderAdapter) folders.getAdapter()).getDataList()) names.add(f.getName());
        // Two combined folders come first, then one folder per directory: Camera and Trip.
        assertEquals("[图片和视频, 所有图片, Camera, Trip]", names.toString());
        assertEquals("图片和视频", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        RecyclerView grid = screen.findViewById(R.id.rv_files);
        assertEquals(4, grid.getAdapter().getItemCount()); // the camera cell, then newest first
        click(grid, 1, R.id.fl_select_state);
        click(grid, 2, R.id.fl_select_state);
        // The third pick, c.jpg, goes over the limit of 2: the toast shows and the count stays at
        // 2/2.
        click(grid, 3, R.id.fl_select_state);
        assertEquals("最多只能选择2个图片或视频", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择 2/2", ((TextView) screen.findViewById(R.id.tv_index)).getText().toString());

        // Confirming finishes the screen; its result is then handed to the host by hand, which
        // runs the loader's callback.
        screen.findViewById(R.id.tv_confirm).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(start, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Picks come back in the order they were made: a.jpg, then b.jpg.
        assertEquals(paths.subList(0, 2), List.of(picked.get(0).getPath(), picked.get(1).getPath()));
    }

    @Test
    public void discoveryPickerCountsWhatIsAlreadyPickedAndReturnsJson() {
        // The numbers 19 and 7 are passed as they are; the tip checked next states a limit of 1.
        ChooseMediaActivity.startSelf(host, 19, 7);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        ChooseMediaActivity screen = Robolectric.buildActivity(ChooseMediaActivity.class, start).setup().get();
        assertEquals("一次最多上传1个照片或视频", ((TextView) screen.findViewById(R.id.tv_tips)).getText().toString());
        RecyclerView grid = scanned(screen, R.id.rv_files);
        // Picks c.jpg first; with a limit of 1, the next pick (a.jpg at position 1) replaces it,
        // so only paths[0] is returned.
        click(grid, 3, R.id.fl_select_state);
        click(grid, 1, R.id.fl_select_state); // a limit of 1 swaps the pick
        screen.findViewById(R.id.tv_confirm).performClick();
        AlbumFile[] result = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("RESULT"), AlbumFile[].class);
        assertEquals(1, result.length);
        assertEquals(paths.get(0), result[0].getPath());
    }

    @Test
    public void previewTakesOrDropsTheItemAndCanFinishThePick() {
        // A direct start with an image limit of 9.
        Intent start = new Intent(host, GalleryActivity.class).putExtra("MAX_SELECT_IMAGE_COUNT", 9);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        RecyclerView grid = scanned(gallery, R.id.rv_files);
        // Clicking the whole cell of b.jpg opens the preview for it.
        click(grid, 2, 0);
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        PreviewForSelectActivity preview = Robolectric.buildActivity(PreviewForSelectActivity.class, open).setup().get();
        preview.findViewById(R.id.tv_select).performClick(); // take
        preview.findViewById(R.id.tv_select).performClick(); // drop again
        // Backing out still sends a result, and after take and drop it carries no pick: 0/9.
        preview.onBackPressed();
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals("已选择 0/9", ((TextView) gallery.findViewById(R.id.tv_index)).getText().toString());

        click(grid, 2, 0);
        open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        preview = Robolectric.buildActivity(PreviewForSelectActivity.class, open).setup().get();
        // This time the item is taken and the preview confirms, which also finishes the gallery
        // with b.jpg as its only result.
        preview.findViewById(R.id.tv_select).performClick();
        preview.findViewById(R.id.tv_confirm).performClick();
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(gallery.isFinishing());
        AlbumFile[] result = new Gson().fromJson(shadowOf(gallery).getResultIntent().getStringExtra("RESULT"), AlbumFile[].class);
        assertEquals(paths.get(1), result[0].getPath());
    }

    @Test
    @Config(shadows = PCardTest.BinderScanner.class)
    public void aPhotoTakenWithThePickFullShowsInTheGrid() {
        Backend.get();
        // One back camera plus the camera and audio permissions let the shoot screen start.
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent start = new Intent(host, GalleryActivity.class).putExtra("MAX_SELECT_IMAGE_COUNT", 2);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        RecyclerView grid = scanned(gallery, R.id.rv_files);
        // Positions 1 and 2 fill the limit of 2 before the photo is taken.
        click(grid, 1, R.id.fl_select_state);
        click(grid, 2, R.id.fl_select_state);
        click(grid, 0, 0); // the camera cell
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, open).setup().get();
        long t = SystemClock.uptimeMillis();
        // A touch down and up with the same time on the shutter view, followed by 200 ms of main
        // looper time, yield the shoot screen's result.
        shoot.meiSheFragment.rpv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shoot.meiSheFragment.rpv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        shadowOf(gallery).receiveResult(open, shadowOf(shoot).getResultCode(), shadowOf(shoot).getResultIntent());
        // The grid must reach 5 items: the camera cell, the three images and the new photo, which
        // MediaAdapter inserts at position 1.
        Backend.await(() -> {
            ShadowLooper.idleMainLooper();
            return grid.getAdapter().getItemCount() == 5;
        });
        // The click lays the grid out again, so position 1 has a holder to read.
        click(grid, 1, 0);
        // The new photo met a full 2/2 list with a limit above 1, so the limit was shown instead
        // of picking it: its badge is empty and the count is unchanged.
        assertEquals("", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_select_state)).getText().toString());
        assertEquals("已选择 2/2", ((TextView) gallery.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void aPickSurvivesTheScreenBeingRecreated() {
        Intent start = new Intent(host, GalleryActivity.class).putExtra("MAX_SELECT_IMAGE_COUNT", 9);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, start).setup();
        click(scanned(controller.get(), R.id.rv_files), 1, R.id.fl_select_state);
        // Recreating the activity must keep the pick made before it; confirming after the rescan
        // returns a.jpg.
        GalleryActivity gallery = controller.recreate().get();
        scanned(gallery, R.id.rv_files);
        gallery.findViewById(R.id.tv_confirm).performClick();
        AlbumFile[] result = new Gson().fromJson(shadowOf(gallery).getResultIntent().getStringExtra("RESULT"), AlbumFile[].class);
        assertEquals(paths.get(0), result[0].getPath());
    }

    @Test
    public void aSingleImagePickReturnsAtOnce() {
        // With a limit of 1, a single pick finishes the screen at once with no confirm; position 3
        // is c.jpg.
        Intent start = new Intent(host, GalleryActivity.class).putExtra("MAX_SELECT_IMAGE_COUNT", 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        click(scanned(gallery, R.id.rv_files), 3, R.id.fl_select_state);
        assertTrue(gallery.isFinishing());
        assertTrue(shadowOf(gallery).getResultIntent().getStringExtra("RESULT").contains("c.jpg"));
    }
}
