/*
 * Shows a media picker that hosts a child GalleryFragment, keeps a title showing the current
 * folder and a publish button showing the selection count, and hands the selected files to
 * PublishStartController. Selection, folder and finish events arrive through the listener
 * interfaces it implements, and taps arrive through its View click handler. Closing goes to a
 * PageControlListener taken from the parent fragment or, failing that, the host activity, and each
 * publish path ends by asking that owner to close. On first use a one-time dialog offers the
 * mini-program import.
 */
package com.gallevex.gallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.controller.PublishStartController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.recorder.PageControlListener;
import com.gallevex.login.util.WXUtil;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.media.base.BaseFragment;
import com.cyteno.media.scan.ui.GalleryFragment;

import app.media.album.scan.listener.CameraAutoJumpListener;
import app.media.album.scan.listener.FolderChangeListener;
import app.media.album.scan.listener.GallerySelectionListener;
import app.media.album.scan.listener.SelectChangeListener;

import java.util.ArrayList;

/**
 * 选择媒体页
 */
public class AlbumFragment extends BaseFragment implements GallerySelectionListener, FolderChangeListener, SelectChangeListener, View.OnClickListener {
    /**
     * Reused across recreation, because getGalleryFragment first looks for the child already held
     * by the child fragment manager under the tag "Gallery".
     */
    public GalleryFragment galleryFragment;
    public TextView tvTitle;
    public TextView tvPublish;
    public View flContainer;
    public PageControlListener pageControlListener;
    /**
     * Upper limit passed to the gallery, and the denominator shown in the publish button.
     */
    public static final int MAX_COUNT = 20;
    /**
     * Last folder shown in the title; null until the first onFolderChanged.
     */
    public AlbumFolder currentFolder;
    public int bottomPadding; // 底部控制栏BottomBar的padding值

    /**
     * Reads the padding stored by newInstance; with no arguments, or no such key, the field stays
     * 0 and no padding is applied.
     */
    @Override
    public boolean initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bottomPadding = bundle.getInt("BottomPadding");
        }
        return false;
    }

    /**
     * Keeps the padding in the arguments bundle rather than only a field, so it survives
     * recreation and is read back in initParams.
     */
    public static Fragment newInstance(int bottomPadding) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BottomPadding", bottomPadding);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvPublish = (TextView) rootView.findViewById(R.id.tv_publish);
        tvPublish.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        flContainer = rootView.findViewById(R.id.fl_container);
        // Must come after flContainer is looked up, because setBottomPadding writes to that view.
        setBottomPadding(bottomPadding);
        galleryFragment = getGalleryFragment();
        // Replacing under a fixed tag lets getGalleryFragment find this child again after
        // recreation instead of adding a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content, galleryFragment, "Gallery").commit();
        // The auto-jump callback ignores the list it receives and publishes whatever the gallery
        // currently reports as selected.
        galleryFragment.setCustomListener(new CameraAutoJumpListener() {
            @Override
            public boolean isCameraAutoJump() {
                return true;
            }

            @Override
            public void cameraAutoJump(ArrayList<AlbumFile> mediaList) {
                toPublish();
            }
        });
    }

    @Override
    public void loadData() {
        // The key is marked before the dialog is built, so the marking does not depend on which
        // button closes the dialog.
        if (APPSharedUtils.getFirstXX(mContext, "FIRST_IMPORT_WX_MEDIAS")) {
            APPSharedUtils.setFirstXX(mContext, "FIRST_IMPORT_WX_MEDIAS");
            ADialog.newBuilder().with(mContext)
                    .outsideTouchable(false)
                    .layoutId(R.layout.dialog_import_wx_media_tips)
                    .gravity(Gravity.CENTER)
                    .viewClickListener(R.id.iv_close, null)
                    .viewClickListener(R.id.tv_to_import, new OnClickListener() {
                        @Override
                        public void onClick(View v, View view) {
                            MobAgentUtils.addAgent(mContext, 3, "import_wechat_photo");
                            WXUtil.launchMiniProgram(mContext);
                        }
                    }).show();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.layout_fragment_album;
    }

    /**
     * 获取媒体列表选择页面
     */
    private GalleryFragment getGalleryFragment() {
        // Lookup order: a child already registered under "Gallery", then the held field, then a
        // new gallery limited to MAX_COUNT with an empty initial selection.
        Fragment temFragment = getChildFragmentManager().findFragmentByTag("Gallery");
        GalleryFragment localFragment;
        if (temFragment instanceof GalleryFragment) {
            localFragment = (GalleryFragment) temFragment;
        } else {
            if (galleryFragment != null) {
                localFragment = galleryFragment;
            } else {
                localFragment = GalleryFragment.newInstance(MAX_COUNT, 0, true, 32, false, true, new ArrayList<AlbumFile>(), true);
            }
        }
        return localFragment;
    }

    /**
     * Zero disables the button and shows the plain label; any other count enables it, e.g. 3
     * selected gives "(3/20)确认".
     */
    private void dealPublishButton(int count) {
        if (count == 0) {
            tvPublish.setEnabled(false);
            tvPublish.setText("发布");
        } else {
            tvPublish.setEnabled(true);
            tvPublish.setText(String.format("(%d/%d)确认", count, MAX_COUNT));
        }
    }

    /**
     * Finds the close handler once the host exists; a parent fragment wins over the activity, and
     * if neither implements PageControlListener then close does nothing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentFragment() instanceof PageControlListener) {
            this.pageControlListener = (PageControlListener) getParentFragment();
        }
        if (this.pageControlListener == null && getActivity() instanceof PageControlListener) {
            this.pageControlListener = (PageControlListener) getActivity();
        }
    }

    private void close() {
        if (pageControlListener != null) {
            pageControlListener.close();
        }
    }

    @Override
    public void onChanged(ArrayList<AlbumFile> mSelectList, int mCurrentIndex) {
        dealPublishButton(mSelectList.size());
    }

    /**
     * Clears the title's selected state, which onClick toggles with the folder list, and rewrites
     * the title only when a different folder arrives; folder must be non-null because equals is
     * called on it.
     */
    @Override
    public void onFolderChanged(AlbumFolder folder) {
        tvTitle.setSelected(false);
        if (!folder.equals(currentFolder)) {
            currentFolder = folder;
            tvTitle.setText(currentFolder.getName());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            close();

        } else if (id == R.id.tv_title) {
            // The title's selected flag follows each toggle of the folder list, and
            // onFolderChanged clears it again.
            tvTitle.setSelected(!tvTitle.isSelected());
            if (galleryFragment != null) {
                galleryFragment.toggleFolderList();
            }

        } else if (id == R.id.tv_publish) {
            toPublish();

        }

    }

    /**
     * Logs the confirm event, starts publishing with the gallery's current selection, then closes;
     * galleryFragment must already be set by initViews.
     */
    private void toPublish() {
        MobAgentUtils.addAgent(getContext(), 3, "select_confirm",
                new Pair<>("faction", "上传"),
                new Pair<>("page_name", "首页"));
        PublishStartController.startPublish(getContext(), galleryFragment.getSelectedFiles(), null, null);
        close();
    }

    /**
     * Publishes only when the gallery reports a non-null, non-empty selection; otherwise the
     * finish event is ignored.
     */
    @Override
    public void onSelectFinishd() {
        if (galleryFragment.getSelectedFiles() != null && !galleryFragment.getSelectedFiles().isEmpty()) {
            toPublish();
        }
    }

    /**
     * Stores the value but applies it only when positive, keeping the container's other three
     * paddings; zero or negative leaves the existing bottom padding. A positive value needs
     * flContainer, so it must not come before initViews.
     */
    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        if (bottomPadding > 0) {
            flContainer.setPadding(flContainer.getPaddingLeft(), flContainer.getPaddingTop(), flContainer.getPaddingRight(), bottomPadding);
        }
    }

    /**
     * Only type 32 acts here, repeating the dialog's import action: log the event, then launch the
     * mini program.
     */
    @Override
    public void onClick(int type) {
        // 32: 导入微信照片
        if (type == 32) {
            MobAgentUtils.addAgent(mContext, 3, "import_wechat_photo");
            WXUtil.launchMiniProgram(mContext);
        }

    }
}
