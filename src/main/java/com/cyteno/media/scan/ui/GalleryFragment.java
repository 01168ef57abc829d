/*
 * Shows local media in a three-column grid beside a folder list, and lets the user pick files
 * within configured limits. newInstance puts the options in the arguments and, when given a list,
 * installs it as the static selection list. initParams reads the options back, and initViews
 * builds both adapters on that shared list. loadData asks for storage permission, then scans
 * folders and shows the first one. Choosing a folder swaps the grid data and scrolls to the top,
 * and a preview round trip through request code 999 refreshes the grid and reports the selection
 * to listeners found on the parent fragment or the host activity.
 */
package com.cyteno.media.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.cyteno.media.R;
import com.cyteno.media.base.BaseFragment;
import com.cyteno.media.preview.PreviewForSelectActivity;

import app.media.scan.ScanCallback;
import app.album.scan.AlbumScanTask;
import app.media.album.scan.listener.CameraAutoJumpListener;
import app.media.album.scan.listener.FolderAdapter;
import app.media.album.scan.listener.FolderChangeListener;
import app.media.album.scan.listener.GallerySelectionListener;
import app.media.album.scan.listener.MediaAdapter;
import com.gallevex.widget.listener.OnItemClickListener;
import app.media.album.scan.listener.OnPreviewListener;
import app.media.album.scan.listener.SelectChangeListener;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于网格状显示数据，并进行选择
 */
public class GalleryFragment extends BaseFragment {

    /**
     * The selection list is static, so every instance shares it; newInstance replaces it with the
     * caller's list when one is given, and onDestroy empties it while it is still the list this
     * instance started with.
     */
    public static ArrayList<AlbumFile> selectedFiles = new ArrayList<>();//用于存储选中的对象

    /**
     * Field initializers run inside the constructor, and newInstance assigns the static list
     * before it calls the constructor, so this captures the caller's list rather than the previous
     * one.
     */
    private final ArrayList<AlbumFile> ownSelection = selectedFiles;

    public int maxImageCount = 9; // 最大选择数量
    public int maxVideoCount = 0;
    public boolean canSelectBoth = false; // 是否可以同时选择中返回视频
    public boolean needSelectedIndex; // 是否需要在显示选中的顺序，即一排数字
    public boolean needPreview; // 是否需要预览

    public RecyclerView filesView; // 显示数据的 RecyclerView
    public RecyclerView folderView; // 文件夹
    public View loadingView;

    public MediaAdapter mediaAdapter;
    public FolderAdapter folderAdapter;

    public SelectChangeListener clickListener;
    public FolderChangeListener changeListener;
    public GallerySelectionListener callback;
    public CameraAutoJumpListener customListener;

    public boolean supportGif; // 是否支持加载gif
    public int extraType = 16;

    @Override
    public boolean initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each key falls back to the current field value, so a missing key keeps the defaults,
            // for example 9 images and 0 videos.
            maxImageCount = bundle.getInt("MAX_SELECT_IMAGE_COUNT", maxImageCount);
            maxVideoCount = bundle.getInt("MAX_SELECT_VIDEO_COUNT", maxVideoCount);
            canSelectBoth = bundle.getBoolean("CAN_SELECTED_BOTH", canSelectBoth);
            supportGif = bundle.getBoolean("SUPPORT_GIF", supportGif);
            extraType = bundle.getInt("EXTRA_TYPE", extraType);
            needSelectedIndex = bundle.getBoolean("NEED_SELECTED_INDEX", needSelectedIndex);
            boolean needjump = bundle.getBoolean("CAMERA_AUTO_PUBLISH", false);
            needPreview = bundle.getBoolean("NEED_PREVIEW", false);
        }
        return false;
    }

    @Override
    public void initViews(View v) {
        filesView = v.findViewById(R.id.rv_files);
        filesView.setLayoutManager(new GridLayoutManager(mContext, 3));//显示3列
        mediaAdapter = new MediaAdapter(mContext, maxImageCount, maxVideoCount, canSelectBoth, needSelectedIndex);
        // The adapter works on the static list itself, so selections made in the grid are what the
        // preview screen and onActivityResult later see.
        mediaAdapter.setSelectedList(GalleryFragment.getSharedSelection());
        filesView.setAdapter(mediaAdapter);
        mediaAdapter.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreview(int position) {
                // An item whose media type is 32 never opens the preview; it is forwarded to the
                // click listener as the code 32, and nothing happens if no listener was found.
                if (GalleryFragment.this.getMediaAdapter().getDataList().get(position).getMediaType() == 32) {
                    if (GalleryFragment.this.getClickListener() != null) {
                        GalleryFragment.this.getClickListener().onClick(32);
                    }
                    return;
                }
                if (!isNeedPreview()) {
                    return;
                }
                // Passes the current folder's items, the shared selection and the tapped position;
                // 999 is the request code that onActivityResult checks.
                PreviewForSelectActivity.start(GalleryFragment.this, getMaxImageCount(), getMaxVideoCount(), isCanSelectBoth(), 999, GalleryFragment.this.getMediaAdapter().getDataList(), GalleryFragment.getSharedSelection(), position);
            }
        });
        // The adapter gets the listener held at this moment, so setCustomListener must be called
        // before the views are built, or the adapter keeps the older value.
        mediaAdapter.setCustomListener(customListener);

        folderView = v.findViewById(R.id.rv_folders);
        folderView.setLayoutManager(new LinearLayoutManager(mContext));
        folderAdapter = new FolderAdapter(mContext);
        folderView.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The list is hidden after the folder is applied, so a folder choice always closes
                // it.
                selectFolder(position);
                getFolderView().setVisibility(View.GONE);
            }
        });
        loadingView = v.findViewById(R.id.iv_loading);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_gallery_choose;
    }

    @Override
    public void loadData() {
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean isGranted, String message) {
                // On denial only a toast is shown, the spinner is never started and no scan runs.
                if (!isGranted) {
                    AppToast.showShortText(getAppContext(), message);
                    return;
                }
                getLoadingView().startAnimation(AnimationUtils.loadAnimation(GalleryFragment.this.getActivityContext(), R.anim.rotate_linear));
                int selected = 3;
                // The scan mode stays 3 unless mixing is off and one of the limits is zero or
                // less: 9 images with 0 videos gives 1, 0 images with 3 videos gives 2, and 9 with
                // 3 and mixing off stays 3.
                if (!isCanSelectBoth() && (getMaxImageCount() <= 0 || getMaxVideoCount() <= 0)) {
                    if (getMaxVideoCount() > 0) {
                        selected = 2;
                    } else {
                        selected = 1;
                    }
                }
                final long startTime = System.currentTimeMillis();
                new AlbumScanTask(getPreviewContext(), selected, isSupportGif(), new ScanCallback<List<AlbumFolder>>() {
                    @Override
                    public void scanComplete(List<AlbumFolder> albumFolders) {
                        // Logs the milliseconds from the scan's start to its callback; the later
                        // log adds the time spent filling the views.
                        LogUtil.d("gallery_start_duration:" + (System.currentTimeMillis() - startTime));
                        getLoadingView().clearAnimation();
                        getLoadingView().setVisibility(View.GONE);
                        // The adapter receives the scanned list itself, and the inserts below
                        // change the first folder's file list in place.
                        getFolderAdapter().setDataList(albumFolders);
                        if (!albumFolders.isEmpty()) {
                            // Both entries go in at index 0, so with both bits set, the type-16
                            // entry ends up first and the type-32 entry second; the default
                            // extraType of 16 inserts only the type-16 entry.
                            if ((GalleryFragment.this.getExtraType() & 0x20) > 0) {
                                albumFolders.get(0).getAlbumFiles().add(0, new AlbumFile(32));
                            }
                            if ((GalleryFragment.this.getExtraType() & 0x10) > 0) {
                                albumFolders.get(0).getAlbumFiles().add(0, new AlbumFile(16));
                            }

                            // Selection is skipped when no folders were found, so the grid stays
                            // empty and selectFolder never indexes an empty list.
                            GalleryFragment.this.selectFolder(0);
                        }
                        LogUtil.d("gallery_end_duration:" + (System.currentTimeMillis() - startTime));
                    }
                }).execute();
            }
        }, getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A nested fragment takes its listeners from the parent fragment, and otherwise from the
        // activity; each interface is checked on its own, so the host may implement any of them.
        Object obj = getParentFragment() != null ? getParentFragment() : getActivity();
        if (obj instanceof GallerySelectionListener) {
            callback = ((GallerySelectionListener) obj);
        }
        if (obj instanceof FolderChangeListener) {
            changeListener = ((FolderChangeListener) obj);
            // mediaAdapter is used here, so the views must already have been built.
            mediaAdapter.setOnSelectedChangedListener((FolderChangeListener) obj);
        }
        if (obj instanceof SelectChangeListener) {
            clickListener = ((SelectChangeListener) obj);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the preview request started in onPreview, and only when it returned OK
        // with data.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            // The preview screen may have changed the shared list, so the adapter is refreshed
            // from it before listeners are told.
            mediaAdapter.refreshSelection();
            if (changeListener != null) {
                // The type reported is 0 for an empty selection, 2 when the first selected file
                // has media type 2, and 1 otherwise.
                changeListener.onChanged(selectedFiles, selectedFiles.isEmpty() ? 0 : selectedFiles.get(0).getMediaType() == 2 ? 2 : 1);
            }
            // The result's FINISH flag ends the whole selection through the callback.
            if (data.getBooleanExtra("FINISH", false) && callback != null) {
                callback.onSelectFinishd();
            }
        }

    }

    @Override
    public void onDestroy() {
        if (selectedFiles != null && selectedFiles == ownSelection
                && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            // Clears the shared list only while it is still the list this instance started with,
            // which may be the same list object the caller passed to newInstance, and not when the
            // screen is only being recreated, since the restored fragment keeps using it.
            selectedFiles.clear();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the loading spinner's rotation so it does not keep running once the view is gone.
        getLoadingView().clearAnimation();
        super.onDestroyView();
    }

    public void refreshAll() {
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The position must be a valid index into the folder list; the folder is marked first, the
     * callback hears of the change, and then the grid shows that folder's files.
     */
    public final void selectFolder(int position) {
        folderAdapter.setSelectedPos(position);
        AlbumFolder folder = folderAdapter.getDataList().get(position);
        if (callback != null) {
            callback.onFolderChanged(folder);
        }
        mediaAdapter.setDataList(folder.getAlbumFiles());
        scrollToTop(filesView.getLayoutManager());
    }

    /**
     * Returns the static list itself, so changes through it reach every instance and adapter that
     * holds it.
     */
    public static ArrayList getSharedSelection() {
        return selectedFiles;
    }

    private MediaAdapter getMediaAdapter() {
        return this.mediaAdapter;
    }

    private SelectChangeListener getClickListener() {
        return clickListener;
    }

    private Context getActivityContext() {
        return mContext;
    }

    private View getLoadingView() {
        return loadingView;
    }

    private Context getPreviewContext() {
        return mContext;
    }

    private boolean isSupportGif() {
        return supportGif;
    }

    private FolderAdapter getFolderAdapter() {
        return folderAdapter;
    }

    private int getExtraType() {
        return this.extraType;
    }

    public final void scrollToTop(RecyclerView.LayoutManager manager) {
        int position = 0;
        // Reads the first fully visible position; on a non-linear manager it stays 0 and nothing
        // scrolls.
        if (manager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        } else if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        }

        // Scrolls only when the grid is already away from the top; a result of -1, meaning no
        // fully visible item, also leaves it where it is.
        if (position > 0) {
            manager.scrollToPosition(0);
        }
    }

    public ArrayList<AlbumFile> getSelectedFiles() {
        return selectedFiles;
    }

    private int getMaxImageCount() {
        return maxImageCount;
    }

    private int getMaxVideoCount() {
        return maxVideoCount;
    }

    private boolean isCanSelectBoth() {
        return canSelectBoth;
    }

    private boolean isNeedPreview() {
        return needPreview;
    }

    public void toggleFolderList() {
        // Any state other than VISIBLE, INVISIBLE included, is treated as hidden and shown.
        if (folderView.getVisibility() == View.VISIBLE) {
            folderView.setVisibility(View.GONE);
        } else {
            folderView.setVisibility(View.VISIBLE);
        }
    }

    private RecyclerView getFolderView() {
        return this.folderView;
    }

    private Context getAppContext() {
        return mContext;
    }

    public void setCustomListener(CameraAutoJumpListener listener) {
        this.customListener = listener;
    }

    public static GalleryFragment newInstance(int imageCount, boolean needSelectedIndex) {
        // The eight-argument overload fills in 0 videos, mixed selection, extra type 16, no GIF
        // support and preview on, and a fresh empty list replaces the shared selection.
        return newInstance(imageCount, 0, true, 16, needSelectedIndex, false, new ArrayList<AlbumFile>(), true);
    }

    public static GalleryFragment newInstance(int imageCount, int videoCount, boolean canSelectedBoth, boolean supportGIF, ArrayList<AlbumFile> selectedFiles, boolean needSelectedIndex, boolean needPreview) {
        // Uses extra type 16 and turns the auto-jump flag off.
        return newInstance(imageCount, videoCount, canSelectedBoth, supportGIF, 16, needSelectedIndex, false, selectedFiles, needPreview);
    }

    public static GalleryFragment newInstance(int imageCount, int videoCount, boolean canSelectedBoth, boolean supportGIF, ArrayList<AlbumFile> selectedFiles) {
        // Uses extra type 16 and turns off the order numbers and auto-jump, with preview on.
        return newInstance(imageCount, videoCount, canSelectedBoth, supportGIF, 16, false, false, selectedFiles, true);
    }

    public static GalleryFragment newInstance(int imageCount, int videoCount, boolean canSelectedBoth, int extra, boolean needSelectedIndex, boolean autoJump, ArrayList<AlbumFile> selectedFiles, boolean needPreview) {
        return newInstance(imageCount, videoCount, canSelectedBoth, false, extra, needSelectedIndex, autoJump, selectedFiles, needPreview);
    }

    public static GalleryFragment newInstance(int imageCount, int videoCount, boolean canSelectedBoth, boolean supportGIF, int extra, boolean needSelectedIndex, boolean autoJump, ArrayList<AlbumFile> selectedFiles, boolean needPreview) {

        // A null list keeps whatever selection list is already installed, which may still hold an
        // earlier instance's entries.
        if (selectedFiles != null) {
            GalleryFragment.selectedFiles = selectedFiles;
        }
        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_SELECT_IMAGE_COUNT", imageCount);
        bundle.putInt("MAX_SELECT_VIDEO_COUNT", videoCount);
        bundle.putBoolean("CAN_SELECTED_BOTH", canSelectedBoth);
        bundle.putBoolean("SUPPORT_GIF", supportGIF);
        bundle.putInt("EXTRA_TYPE", extra);
        bundle.putBoolean("NEED_SELECTED_INDEX", needSelectedIndex);
        bundle.putBoolean("CAMERA_AUTO_PUBLISH", autoJump);
        bundle.putBoolean("NEED_PREVIEW", needPreview);
        fragment.setArguments(bundle);
        return fragment;
    }
}
