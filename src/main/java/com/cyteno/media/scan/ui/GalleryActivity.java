/*
 * Hosts a GalleryFragment for picking images and videos and sends the selection back to the
 * caller. start builds the intent with the limits, and initParams reads them before initViews
 * creates or reuses the fragment. loadData then fills the counter, so that order must hold. The
 * fragment reports changes through the selection and folder listener callbacks. Every exit goes
 * through dealSelectedResult, which sets RESULT_OK and puts the files as Gson JSON under "RESULT"
 * only when at least one is selected.
 */
package com.cyteno.media.scan.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.google.gson.Gson;
import com.cyteno.media.R;
import com.cyteno.media.base.BaseActivity;

import app.media.album.scan.listener.CameraAutoJumpListener;
import app.media.album.scan.listener.GallerySelectionListener;
import app.media.album.scan.listener.FolderChangeListener;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements GallerySelectionListener, FolderChangeListener, View.OnClickListener {

    private TextView nameView, indexView, confirmView;
    private AlbumFolder albumFolder;

    private GalleryFragment galleryFragment;

    private int maxImageCount, maxVideoCount;
    private boolean canSelectBoth, supportGif;

    private String from;

    @Override
    public boolean initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras keep the field defaults of 0 and false. Because start only writes the
            // counts when they are above 0, a limit of 0 or less arrives here as 0.
            maxImageCount = intent.getIntExtra("MAX_SELECT_IMAGE_COUNT", maxImageCount);
            maxVideoCount = intent.getIntExtra("MAX_SELECT_VIDEO_COUNT", maxVideoCount);
            canSelectBoth = intent.getBooleanExtra("CAN_SELECTED_BOTH", canSelectBoth);
            supportGif = intent.getBooleanExtra("SUPPORT_GIF", supportGif);

            from = intent.getStringExtra("FROM");
        }
        return super.initParams();
    }

    @Override
    public boolean initViews() {
        setStatusBar(true, getResources().getColor(R.color.white));

        TextView tvTips = findViewById(R.id.tv_tips);
        // The tip is shown only for this one FROM value; for every other caller it stays in its
        // layout state.
        if ("修复老照片".equals(from)) {
            tvTips.setText("请选择要美化的老照片");
            tvTips.setVisibility(View.VISIBLE);
        }
        nameView = findViewById(R.id.tv_name);
        indexView = findViewById(R.id.tv_index);
        confirmView = findViewById(R.id.tv_confirm);

        confirmView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        galleryFragment = getGalleryFragment();
        // When the fragment reports a camera auto jump, the selection is confirmed at once,
        // exactly as if confirm had been tapped; the list passed in is ignored in favour of the
        // fragment's own selection.
        galleryFragment.setCustomListener(new CameraAutoJumpListener() {
            @Override
            public void cameraAutoJump(ArrayList<AlbumFile> list) {
                confirmSelect();
            }

            @Override
            public boolean isCameraAutoJump() {
                return true;
            }
        });
        // The fragment is added with the "Gallery" tag, so getGalleryFragment finds it after a
        // recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, galleryFragment, "Gallery").commit();

        nameView.setOnClickListener(this);
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_gallery_choose;
    }

    @Override
    public boolean loadData() {
        updateSelectionState();
        return false;
    }

    /**
     * The result is returned to the given fragment's onActivityResult under requestCode; FROM also
     * names the page in the confirm analytics event.
     */
    public static void start(Fragment fragment, String from, int maxImageCount, int maxVideoCount, boolean canSelectBoth, boolean supportGif, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), GalleryActivity.class);

        if (maxImageCount > 0)
            intent.putExtra("MAX_SELECT_IMAGE_COUNT", maxImageCount);
        if (maxVideoCount > 0)
            intent.putExtra("MAX_SELECT_VIDEO_COUNT", maxVideoCount);

        intent.putExtra("CAN_SELECTED_BOTH", canSelectBoth);
        intent.putExtra("SUPPORT_GIF", supportGif);

        intent.putExtra("FROM", from);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void confirmSelect() {
        // Logs the confirm event with the caller's FROM value before finishing with the fragment's
        // current selection.
        MobAgentUtils.addAgent(mContext, 3, "select_confirm", new Pair<>("page_name", from));

        onSelectFinishd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            confirmSelect();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_name) {
            // The title's selected state mirrors whether the folder list is open; onFolderChanged
            // resets it once a folder is picked.
            nameView.setSelected(!nameView.isSelected());

            if (galleryFragment != null) galleryFragment.toggleFolderList();
        }
    }

    @Override
    public void onFolderChanged(AlbumFolder folder) {
        nameView.setSelected(false);
        // Re-picking the current folder leaves the title text unchanged; only the arrow state is
        // cleared above.
        if (!folder.equals(albumFolder)) {
            albumFolder = folder;
            nameView.setText(folder.getName());
        }
    }

    @Override
    public void onChanged(ArrayList<AlbumFile> albumFiles, int curMediaType) {
        // Single-pick modes finish right away: exactly one image and no videos with a type-1
        // change, or exactly one video and no images with a type-2 change. The counter still
        // updates afterwards, on an activity that is finishing.
        if (maxImageCount == 1 && maxVideoCount == 0 && curMediaType == 1) {
            dealSelectedResult(albumFiles);
        } else if (maxImageCount == 0 && maxVideoCount == 1 && curMediaType == 2) {
            dealSelectedResult(albumFiles);
        }
        updateSelectionState();
    }

    @Override
    public void onBackPressed() {
        MobAgentUtils.addAgent(mContext, 3, "select_back");
        // super is not called; the activity finishes through dealSelectedResult with RESULT_OK and
        // no "RESULT" extra, which callers read as nothing selected.
        dealSelectedResult(null);
    }

    @Override
    public void onSelectFinishd() {
        dealSelectedResult(galleryFragment == null ? null : galleryFragment.getSelectedFiles());
    }

    private void dealSelectedResult(ArrayList<AlbumFile> selectedResult) {
        Intent intent = new Intent();
        // A null or empty list leaves out the "RESULT" extra entirely, rather than storing an
        // empty JSON array.
        if (selectedResult != null && !selectedResult.isEmpty()) {
            intent.putExtra("RESULT", new Gson().toJson(selectedResult));
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 更新选中图片数
     */
    private void updateSelectionState() {
        // Needs galleryFragment and indexView set, so it must not run before initViews.
        ArrayList<AlbumFile> list = galleryFragment.getSelectedFiles();
        // The limit shown follows the first selected item: when mixing is off and that item's type
        // is not 1, the video limit is used. Example: maxImageCount 9, maxVideoCount 1, one video
        // selected gives 1/1; nothing selected gives 0/9.
        indexView.setText(String.format("已选择 %d/%d", list == null ? 0 : list.size(),
                !canSelectBoth && list != null && !list.isEmpty() && list.get(0).getMediaType() != 1
                        ? maxVideoCount : maxImageCount));
        // Confirm is enabled only while at least one file is selected.
        confirmView.setEnabled(list != null && !list.isEmpty());
    }

    private GalleryFragment getGalleryFragment() {
        // After a recreation the restored fragment is found by its "Gallery" tag. Otherwise the
        // existing field is reused, or a new fragment is built from the intent limits with an
        // empty preselection.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Gallery");
        if (fragment instanceof GalleryFragment) {
            return (GalleryFragment) fragment;
        } else {
            return galleryFragment == null
                    ? GalleryFragment.newInstance(maxImageCount, maxVideoCount, canSelectBoth, supportGif, new ArrayList<AlbumFile>())
                    : galleryFragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the album page view on every resume, including returns from other screens.
        MobAgentUtils.addAgent(this, 1, "album_user");
    }
}
