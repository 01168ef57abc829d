/*
 * Shows a swipeable set of album templates, each page a fragment, above a background pager of
 * dimmed cover images that is kept on the same index as the foreground pager. A GalleryViewModel
 * observer builds both adapters when the template list arrives. Page switches update the name and
 * index labels and stop or restart the page's background music. Tapping make-album opens a media
 * picker, and its result is split into network pictures and local files. Local files are uploaded,
 * and once every upload has reported, the combined picture list is saved and the web template
 * editor opens for the current template.
 */
package com.gallevex.gallery.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.NetAlbumFile;
import com.gallevex.bean.PicToH5;
import com.gallevex.controller.WebStartController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.gallery.bean.TemplateBean;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.gallevex.net.NetContants;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.UploadManager;
import com.gallevex.widget.round.RoundRectImageView;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpStateFragmentAdapter;
import com.gallevex.widget.viewpager.VpViewAdapter;
import com.gallevex.widget.viewpager.VpViewPager;
import com.gallevex.widget.viewpager.transformer.FadeTransformer;
import com.gallevex.widget.viewpager.transformer.GalleryTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 套图页面
 *
 */

public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * vvp holds the template fragments; vvpBg shows the covers and is moved to the same index from
     * onPageSelected.
     */
    public VpViewPager              vvp, vvpBg;
    public TextView                 tvName, tvIndex;
    public List<TemplateBean>       templateList;
    public VpStateFragmentAdapter   adapter;
    /**
     * currentTemplate is set only by refreshUI and stays null until a non-empty list arrives;
     * onClick and the editor URL both read it.
     */
    public TemplateBean             currentTemplate;
    public GalleryViewModel         viewModel;


    @Override
    public void initParams() {
        super.initParams();
        isGoApp = mIntent.getBooleanExtra("isGoApp", false);
    }

    @Override
    public void initViews(View contentView) {
        StatusBarUtil.hideNavigation(getWindow());
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        vvpBg = contentView.findViewById(R.id.vvp_bg);
        vvpBg.setScrollTime(800);
        vvpBg.setOffscreenPageLimit(2);
        vvpBg.setPageTransformer(false, new FadeTransformer());
        tvName = contentView.findViewById(R.id.tv_name);
        vvp = contentView.findViewById(R.id.vvp);
        tvIndex = contentView.findViewById(R.id.tv_index);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.tv_make_album).setOnClickListener(this);
        vvp.setOffscreenPageLimit(5);
        // Six density-independent pixels are converted to pixels for the gap between pages, e.g.
        // 18 px on a screen with density 3.0.
        int widthOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        vvp.setPageMargin(widthOffset);
        vvp.setPageTransformer(false, new GalleryTransformer());
        vvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position goes through the adapter's getShowPosition before it is used
                // as a list index, and the background pager follows that same index.
                int showPosition = adapter.getShowPosition(position);
                refreshUI(showPosition);
                vvpBg.setCurrentItem(showPosition, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Music for the current page restarts when a swipe settles and stops as soon as
                // dragging begins; the settling state has no branch, so playback is left
                // unchanged.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    AlbumPageFragment fragment = (AlbumPageFragment) adapter.getAttachedFragment(vvp.getCurrentItem());
                    fragment.playBgAudio();
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    AlbumPageFragment fragment = (AlbumPageFragment) adapter.getAttachedFragment(vvp.getCurrentItem());
                    fragment.stopBgAudio();
                }
            }
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_album;
    }

    @Override
    public void loadData() {
        // The observer is registered before getTemplateList is called at the end of this method,
        // so the requested list is delivered to it.
        viewModel = new ViewModelProvider(this, new GalleryViewModel.Factory(getApplication())).get(GalleryViewModel.class);
        viewModel.getTemplateObservable().observe(this, new Observer<List<TemplateBean>>() {
            @Override
            public void onChanged(List<TemplateBean> templateBeans) {
                templateList = templateBeans;
                // Each delivery replaces both adapters; the count comes from the delivered list,
                // while createView reads the templateList field, which refers to that same list.
                adapter = new VpStateFragmentAdapter(getSupportFragmentManager(), new VpFactory<Fragment>() {
                    @Override
                    public int totalCount() {
                        return templateBeans.size();
                    }

                    @Override
                    public Fragment createView(int position) {
                        return AlbumPageFragment.newInstance(templateList.get(position));
                    }
                });
                vvp.setAdapter(adapter);
                // The first page's fragment may not be attached right after setAdapter, so
                // playback is posted 500 ms later; if no fragment is attached, nothing plays.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlbumPageFragment fragment = (AlbumPageFragment) adapter.getAttachedFragment(0);
                        if (fragment != null) {
                            fragment.playBgAudio();
                        }
                    }
                }, 500);
                // Each background page is an image view that fills the pager and shows the
                // template's big cover under a translucent mask colour.
                vvpBg.setAdapter(new VpViewAdapter(new VpFactory<View>() {
                    @Override
                    public int totalCount() {
                        return templateBeans.size();
                    }

                    @Override
                    public View createView(int position) {
                        RoundRectImageView imageView = new RoundRectImageView(mContext);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setMaskColor(mContext.getResources().getColor(R.color.transparentb3));
                        GlideMediaUtil.loadIcon(mContext, templateList.get(position).getCover_size_big(), 0, imageView);
                        return imageView;
                    }
                }));
                // refreshUI(0) reads templateList.get(0), so it runs only when the list has items.
                if (!templateList.isEmpty()) {
                    refreshUI(0);
                }
            }
        });
        viewModel.getTemplateList(mContext);
    }

    /**
     * The label shows a one-based position over the adapter count, so index 2 of 5 templates reads
     * "3/5"; both the adapter and a valid index must already be in place.
     */
    private void refreshUI(int currentIndex) {
        currentTemplate = templateList.get(currentIndex);
        tvIndex.setText(String.format("%d/%d", currentIndex + 1, adapter.getCount()));
        tvName.setText(currentTemplate.getTitle());
    }

    /**
     * The picker is opened with REQUEST_CODE_FOR_SELECT, and onActivityResult acts only on this
     * code.
     */
    public static final int REQUEST_CODE_FOR_SELECT = 2000;

    /**
     * CURRENT_AUDIO_URL is shared static state: a page fragment sets it when it resumes, and
     * onStop clears it.
     */
    public static String CURRENT_AUDIO_URL = "";

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the first template list arrives, so both views are checked; on
        // return, music restarts for the visible page.
        if (vvp != null && adapter != null) {
            AlbumPageFragment fragment = (AlbumPageFragment) adapter.getAttachedFragment(vvp.getCurrentItem());
            if (fragment != null) {
                fragment.playBgAudio();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CURRENT_AUDIO_URL = "";
        SoundPlayerManager.getInstance().stopCurrentPlay();
    }

    /**
     * isGoApp is read in initParams and decides whether the editor URL gets goapp=true.
     */
    public boolean isGoApp;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * netPicList gathers both picked network pictures and finished uploads for the editor; each
     * make-album tap clears it.
     */
    public List<PicToH5> netPicList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker request is handled; a missing or empty result
        // list returns without doing anything.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_SELECT) {
            if (null == data) {
                return;
            }
            ArrayList<AlbumFile> list = data.getParcelableArrayListExtra("RESULT");
            if (list == null || list.isEmpty()) {
                return;
            }
            final ArrayList<AlbumFile> localList = new ArrayList<>();
            // net pictures are taken out of the list, the index only moves on for local files
            for (int i = 0; i < list.size(); ) {
                AlbumFile albumFile = list.get(i);
                if (albumFile instanceof NetAlbumFile) {
                    // Network entries are cast to NetPicEntity to read their URL and pic id, and
                    // are stored with type 1, while uploads use 0.
                    NetPicEntity entity = (NetPicEntity) albumFile;
                    netPicList.add(new PicToH5(entity.getImageUrl(), 1, entity.getPic_id()));
                    list.remove(i);
                    continue;
                }
                localList.add(albumFile);
                i++;
            }
            if (!localList.isEmpty()) {
                getTitleBarHelper().showLoadingView(mContext, "生成影集中...");
                UploadManager.getInstance().upload(mContext, localList, new UploadManager.OnUploadProgressListener() {
                    // hasFailed is scoped to this one upload batch and records any failed file
                    // until the last one reports.
                    public boolean hasFailed = false;

                    @Override
                    public void onUploadComplete(String flag, int progress, int index, int total, String path, String address) {
                        // A failure (-1) still falls through so the failed file leaves the pending
                        // list. A progress update, or 100 with no path, returns early and leaves
                        // the file pending.
                        if (progress == -1) {
                            hasFailed = true;
                        } else {
                            if (progress != 100 || path == null) {
                                return;
                            }
                            netPicList.add(new PicToH5(path, 0, String.valueOf(total), flag));
                        }
                        // A new AlbumFile carrying only the id parsed from flag serves as the key
                        // for removing the finished entry; a non-numeric flag makes parseInt
                        // throw.
                        AlbumFile file = new AlbumFile();
                        file.setId(Integer.parseInt(flag));
                        localList.remove(file);
                        // The remaining steps run only after the last pending file has reported.
                        if (!localList.isEmpty()) {
                            return;
                        }
                        getTitleBarHelper().hideLoadingView();
                        if (hasFailed) {
                            AppToast.showCustomText1(mContext, "上传失败的照片已移除");
                        }
                        // If every upload failed and no network pictures were picked, the loading
                        // view is hidden and the toast shown, but nothing is saved and the editor
                        // does not open.
                        if (!netPicList.isEmpty()) {
                            // The picture list is stored as a JSON string before the editor page
                            // opens with the current template id as pid.
                            APPSharedUtils.saveUploadPicList(mContext, JSON.toJSONString(netPicList));
                            if (isGoApp) {
                                WebStartController.startWeb(mContext, NetContants.getH5URL() + "/album/pages/template-editor/index?pid=" + currentTemplate.getId() + "&goapp=true", false, true);
                            } else {
                                WebStartController.startWeb(mContext, NetContants.getH5URL() + "/album/pages/template-editor/index?pid=" + currentTemplate.getId(), false, true);
                            }

                        }
                    }
                });
            } else if (!netPicList.isEmpty()) {
                APPSharedUtils.saveUploadPicList(mContext, JSON.toJSONString(netPicList));
                if (isGoApp) {
                    WebStartController.startWeb(mContext, NetContants.getH5URL() + "/album/pages/template-editor/index?pid=" + currentTemplate.getId() + "&goapp=true", false, true);
                } else {
                    WebStartController.startWeb(mContext, NetContants.getH5URL() + "/album/pages/template-editor/index?pid=" + currentTemplate.getId(), false, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // The close button finishes the activity.
            finish();
        } else if (id == R.id.tv_make_album && currentTemplate != null) {
            // With no template shown (an empty list) there is no album to make.
            MobAgentUtils.addAgent(mContext, 3, "make_gallery");
            netPicList.clear();
            NetAndLocalMediaActivity.startSelfForResult(AlbumActivity.this, REQUEST_CODE_FOR_SELECT, false, true);
        }
    }
}
