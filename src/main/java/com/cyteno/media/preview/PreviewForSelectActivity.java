/*
 * Shows one item of a shared list full size and lets the user add it to or drop it from the picked
 * list, within image and video limits. start and startForResult park both lists in static fields
 * and put only the limits and the position into the intent. initParams copies the statics and
 * extras into the instance fields that initViews and onClick use. Every exit returns RESULT_OK;
 * the "FINISH" extra tells the caller whether to complete the pick or only refresh.
 */
package com.cyteno.media.preview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyteno.media.R;
import com.cyteno.media.base.BaseActivity;
import com.cyteno.media.widget.preview.PhotoView;
import com.gallevex.bean.AlbumFile;
import com.gallevex.net.glide.GlideMediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.album.util.BitmapUtil2;

/**
 * Preview of one item of the grid: take it into the picked list or drop it, then go back (the
 * grid refreshes) or finish the pick ("FINISH"). The lists are handed over, not copied, so the
 * caller's picked list changes in place.
 */
public class PreviewForSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hands the lists from intent() to initParams without parceling them; nothing in this class
     * clears them afterwards.
     */
    public static List<AlbumFile> sAll;
    public static ArrayList<AlbumFile> sSelected;

    public List<AlbumFile> all;
    public ArrayList<AlbumFile> selected;
    /**
     * position indexes all; the two maxima are the limits passed in, and canSelectBoth allows
     * images and videos in one pick.
     */
    public int position, maxImageCount, maxVideoCount;
    public boolean canSelectBoth;
    public TextView selectView, indexView;

    public static void start(Fragment fragment, int maxImageCount, int maxVideoCount, boolean canSelectBoth, int requestCode,
                             List<AlbumFile> all, ArrayList<AlbumFile> selected, int position) {
        fragment.startActivityForResult(intent(fragment.getContext(), maxImageCount, maxVideoCount, canSelectBoth, all, selected, position), requestCode);
    }

    public static void startForResult(Activity activity, int maxImageCount, int maxVideoCount, boolean canSelectBoth, int requestCode,
                                      ArrayList<AlbumFile> all, ArrayList<AlbumFile> selected, int position) {
        activity.startActivityForResult(intent(activity, maxImageCount, maxVideoCount, canSelectBoth, all, selected, position), requestCode);
    }

    private static Intent intent(android.content.Context context, int maxImageCount, int maxVideoCount, boolean canSelectBoth,
                                 List<AlbumFile> all, ArrayList<AlbumFile> selected, int position) {
        // The caller's own lists are stored, so every add or remove here changes the caller's
        // picked list.
        sAll = all;
        sSelected = selected;
        return new Intent(context, PreviewForSelectActivity.class)
                .putExtra("MAX_SELECT_IMAGE_COUNT", maxImageCount).putExtra("MAX_SELECT_VIDEO_COUNT", maxVideoCount)
                .putExtra("CAN_SELECTED_BOTH", canSelectBoth).putExtra("POSITION", position);
    }

    @Override
    public boolean initParams() {
        // With no parked list, an empty one stands in so the fields are never null.
        all = sAll == null ? new ArrayList<AlbumFile>() : sAll;
        selected = sSelected == null ? new ArrayList<AlbumFile>() : sSelected;
        maxImageCount = getIntent().getIntExtra("MAX_SELECT_IMAGE_COUNT", 0);
        maxVideoCount = getIntent().getIntExtra("MAX_SELECT_VIDEO_COUNT", 0);
        canSelectBoth = getIntent().getBooleanExtra("CAN_SELECTED_BOTH", false);
        position = getIntent().getIntExtra("POSITION", 0);
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_preview_for_select;
    }

    @Override
    public boolean initViews() {
        if (sAll == null) {
            finish();
            return false;
        }
        selectView = findViewById(R.id.tv_select);
        indexView = findViewById(R.id.tv_index);
        selectView.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // position must be within all; it is the item shown for the whole life of the screen.
        AlbumFile item = all.get(position);
        GlideMediaUtil.loadIcon(mContext, new File(item.getPath()), (PhotoView) findViewById(R.id.pv));
        update();
        return false;
    }

    private void update() {
        // The badge shows the item's 1-based place in the picked list; picked third, it reads "3",
        // and unpicked it is blank.
        int index = selected.indexOf(all.get(position));
        selectView.setSelected(index >= 0);
        selectView.setText(index >= 0 ? String.valueOf(index + 1) : "");
        indexView.setText(String.format("已选择 %d", selected.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_select) {
            AlbumFile item = all.get(position);
            // remove returns true when the item was already picked, which makes the tap a
            // deselect; otherwise the checks below decide whether it may be added.
            if (!selected.remove(item)) {
                // Media type 2 is treated as video.
                boolean video = item.getMediaType() == 2;
                // When mixing is allowed, the image limit caps the whole list; otherwise a video
                // uses the video limit and an image uses the image limit.
                int max = canSelectBoth || !video ? maxImageCount : maxVideoCount;
                // && binds tighter than ||, so the tap is silently ignored when mixing is off and
                // the first picked item has another type (an image picked, a video tapped), or
                // when the limit is 0.
                if (!canSelectBoth && !selected.isEmpty() && selected.get(0).getMediaType() != item.getMediaType() || max == 0) {
                    return;
                }
                // When the list is full, the limit message is shown instead; its mode is 3 with
                // mixing, otherwise 2 for video and 1 for image.
                if (selected.size() >= max) {
                    BitmapUtil2.showSelectLimit(mContext, canSelectBoth ? 3 : video ? 2 : 1, maxImageCount, maxVideoCount);
                    return;
                }
                selected.add(item);
            }
            update();
        } else if (id == R.id.tv_confirm) {
            // Confirming with nothing picked takes the shown item, so a finished pick always
            // returns at least one file.
            if (selected.isEmpty()) {
                selected.add(all.get(position));
            }
            setResult(RESULT_OK, new Intent().putExtra("FINISH", true));
            finish();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also returns RESULT_OK, with FINISH false, so the caller can refresh its grid
        // against the list changed here.
        setResult(RESULT_OK, new Intent().putExtra("FINISH", false));
        finish();
    }
}
