package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.me;
import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.GalleryRoutes;

import com.cyteno.media.scan.ui.GalleryActivity;
import com.gallevex.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.controller.PublishStartController;
import com.gallevex.net.NetContants;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;

import java.util.ArrayList;
import java.util.Arrays;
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

    /** The editor as PublishStartController opens it with these picks. */
    private static PublishActivity open(ArrayList<AlbumFile> files) {
        Activity host = Robolectric.setupActivity(Activity.class);
        PublishStartController.startPublish(host, files, null, null);
        // startPublish starts the editor for a result, so its intent is read with
        // getNextStartedActivityForResult.
        return Robolectric.buildActivity(PublishActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void publishesTextAndANewThemeThenOpensTheAlbumPage() throws Exception {
        String family = familyOf("13912000011");
        Backend.get().gallery.addAlbum(Backend.get().store, family, "生日");
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(photo(1311));
        files.add(photo(1312));
        PublishActivity screen = open(files);
        await(() -> !screen.familyEntityList.isEmpty() && !screen.themeList.isEmpty());
        // 301 copies of one character is one over the limit, so the toast appears and the field
        // keeps only 300.
        screen.mEtInput.setText(new String(new char[301]).replace('\0', '字'));
        assertEquals("最多输入300个字，请修改后提交", toast());
        assertEquals(300, screen.mEtInput.length());
        screen.mEtInput.setText("团圆饭");

        // The first child of the selected-tag row opens a tag dialog. Its first entry leads to a
        // dialog with a name field.
        screen.mFlSelectedTagList.getChildAt(0).performClick();
        // Each 100 ms idle lets posted dialog work run before the latest dialog is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup tags = ShadowDialog.getLatestDialog().findViewById(R.id.fl_tag_list);
        tags.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("年夜饭");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // themeList grows from 1 to 2 once the new theme comes back. The theme then sits at index
        // 1 of the refreshed tag list.
        await(() -> screen.themeList.size() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup tags2 = ShadowDialog.getLatestDialog().findViewById(R.id.fl_tag_list);
        tags2.getChildAt(1).performClick();
        assertEquals("年夜饭", screen.selectedThemeList.get(0).getTagName());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        ((View) screen.tvUpload.getParent()).performClick();
        Intent web = null;
        // Idles the main looper in 100 ms steps for up to 10 seconds of wall time until some
        // activity starts. web stays null if none does.
        for (long end = System.currentTimeMillis() + 10_000; web == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(NetContants.getH5URL() + "/album/pages/template-change/index?backName=跳过影集", web.getStringExtra("Web"));
        GalleryRoutes.Post post = null;
        for (GalleryRoutes.Post p : Backend.get().gallery.posts.values()) if (family.equals(p.familyId)) post = p;
        assertEquals("团圆饭", post.fields.getString("title"));
        // The album at index 1, after the one added at the start, must hold both photos.
        assertEquals(2, Backend.get().gallery.albums.get(family).get(1).picIds.size());
    }

    private static void lay(RecyclerView grid) {
        // Exact 600x3000 measure specs give the grid a fixed size, unlike measure(0, 0).
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 3000);
    }

    /** Scrolls the grid to this position, lays it out and returns the cell there. */
    private static View cell(RecyclerView grid, int position) {
        // Scrolling first brings the position into the laid-out range, so
        // findViewHolderForAdapterPosition finds its holder.
        grid.scrollToPosition(position);
        lay(grid);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long press on one cell, then a finger drag a third past the other (where the helper swaps them). */
    private static void drag(RecyclerView grid, int from, int to) {
        lay(grid);
        View a = grid.findViewHolderForAdapterPosition(from).itemView, b = grid.findViewHolderForAdapterPosition(to).itemView;
        // Every event shares t as its down time, so all of them form one gesture.
        long t = SystemClock.uptimeMillis();
        // The touch starts at the centre of the from cell, and dx and dy are the offset to the
        // target cell.
        float x = a.getX() + a.getWidth() / 2f, y = a.getY() + a.getHeight() / 2f, dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the pointer for a second after ACTION_DOWN turns the touch into a long press.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Four moves at i/3 of the offset reach 1/3, 2/3, 3/3 and 4/3, so the last move goes a
        // third past the target centre. For example, with dx 300 the last move is at x + 400.
        for (int i = 1; i <= 4; i++) {
            // Laying out before each move lets the grid apply the swap from the previous move.
            lay(grid);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 3, y + dy * i / 3, 0));
        }
        // The finger lifts at the target centre.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void picksAreDraggedDeletedAndAddedUpToTwenty() throws Exception {
        familyOf("13912000015");
        MediaStoreFake.install();
        // Puts one image in the fake store for the picker to offer; more is its path.
        String more = MediaStoreFake.addImage("DCIM/Camera", "more.jpg", 40, 30, 1000_000, 0, 0);
        ArrayList<AlbumFile> files = new ArrayList<>();
        // 19 picks, ids 1500 to 1518, leave room for one more under the cap of 20.
        for (int i = 0; i < 19; i++) files.add(photo(1500 + i));
        PublishActivity screen = open(files);
        RecyclerView grid = screen.mRvGallery;
        drag(grid, 0, 1);
        // Dragging cell 0 onto cell 1 swaps the first two picks, so 1501 now leads.
        assertEquals(1501, screen.currentSelectedImageList.get(0).getId());
        assertEquals(files.get(1).getPath(), screen.selectedPhotoAdapter.getDataList().get(0).getFilePath());

        cell(grid, 19).performClick(); // the add cell: the picker offers what is left of 20
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("MAX_SELECT_IMAGE_COUNT", 0));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView picker = gallery.findViewById(com.cyteno.media.R.id.rv_files);
        await(() -> picker.getAdapter().getItemCount() > 1);
        cell(picker, 1).findViewById(com.cyteno.media.R.id.fl_select_state).performClick();
        gallery.findViewById(com.cyteno.media.R.id.tv_confirm).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(20, screen.currentSelectedImageList.size());
        assertEquals(20, grid.getAdapter().getItemCount()); // no add cell past 20
        assertEquals(more, screen.selectedPhotoAdapter.getDataList().get(19).getFilePath());

        // Removing cell 0 drops 1501 and brings 1500 back to the front of the 19 remaining picks.
        View delete = cell(grid, 0).findViewById(R.id.iv_flag);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(19, screen.currentSelectedImageList.size());
        assertEquals(1500, screen.currentSelectedImageList.get(0).getId());
        assertNull(screen.selectedPhotoAdapter.getDataList().get(19)); // the add cell is back
    }

    @Test
    public void withTwoFamiliesARejectedTextStopsThePublishAndAnAcceptedOneGoesToBothWithItsPicture() throws Exception {
        // A second family for the same user, so the editor lists two families.
        String home = familyOf("13912000016"), other = Backend.get().store.addFamily("娘家", me().uid).id;
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(photo(1601));
        PublishActivity screen = open(files);
        await(() -> screen.familyEntityList.size() == 2);
        screen.mEtInput.setText("一起去赌博");
        ((View) screen.tvUpload.getParent()).performClick();
        await(() -> "内容包含敏感词：赌博".equals(toast()));
        // tv_share marks the family-choice dialog, so no shown dialog may contain it after the
        // rejection.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_share) != null));
        screen.mEtInput.setText("一起去公园");
        ((View) screen.tvUpload.getParent()).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_share) != null));
        RecyclerView families = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        assertEquals(2, families.getAdapter().getItemCount());
        // Clicks the second family row before sharing.
        cell(families, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        // The test is done when pictures with a url exist on the server for both family ids.
        await(() -> Backend.get().gallery.pics.values().stream().filter(p -> p.url != null && Arrays.asList(home, other).contains(p.familyId)).map(p -> p.familyId).distinct().count() == 2);
    }
}
