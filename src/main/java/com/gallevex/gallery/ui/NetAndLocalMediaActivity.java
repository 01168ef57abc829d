/*
 * Hosts a two-page picker in which page 0 shows network pictures and page 1 the device gallery,
 * and returns the combined selection to the caller. startSelfForResult packs the video and GIF
 * flags and any preselected files into the Intent, and initParams reads them back. The single
 * selectedMediaFile list is handed to both fragments and is what confirmSelect sends back under
 * "RESULT". Tab taps and swipes both go through the ViewPager, whose page-change callback drives
 * changeTo to restyle the tabs and refresh the visible page. onChanged keeps the counter text and
 * confirm button in step with the selection, and loadData adds a folder header to the gallery page
 * once it exists.
 */
package com.gallevex.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.R;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;
import com.gallevex.widget.viewpager.VpViewPager;
import com.cyteno.media.base.BaseActivity;
import com.cyteno.media.scan.ui.GalleryFragment;

import app.media.album.scan.listener.CameraAutoJumpListener;
import app.media.album.scan.listener.FolderChangeListener;
import app.media.album.scan.listener.GallerySelectionListener;

import java.util.ArrayList;

public class NetAndLocalMediaActivity extends BaseActivity implements View.OnClickListener, FolderChangeListener, GallerySelectionListener {
    public static final int MAX_COUNT = 20;
    public boolean supportGif;
    public boolean supportVideo;
    /**
     * Index of the page whose tab is styled as selected: 0 is the network page, 1 the local
     * gallery.
     */
    public int currentPosition = 0;
    public TextView tvNet;
    public TextView tvLocal;
    public VpViewPager vvp;
    public VpFragmentAdapter vpAdapter;
    /**
     * Defaults to video allowed and GIF not allowed, with no preselected files.
     */
    public static void startSelfForResult(Activity activity, int requestCode) {
        startSelfForResult(activity, requestCode, true, false);
    }

    public static void startSelfForResult(Activity activity, int requestCode, boolean supportVideo,boolean supportGif) {
        startSelfForResult(activity, requestCode, supportVideo, supportGif, null);
    }

    public static void startSelfForResult(Activity activity, int requestCode, boolean supportVideo,boolean supportGif, ArrayList<AlbumFile> selectedFiles) {
        Intent starter = new Intent(activity, NetAndLocalMediaActivity.class);
        starter.putExtra("SUPPORT_GIF", supportGif);
        starter.putExtra("SUPPORT_VIDEO", supportVideo);
        // An empty list is not stored, so initParams reads null and starts with no selection.
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            starter.putExtra("SELECTED_FILE", selectedFiles);
        }
        activity.startActivityForResult(starter,requestCode);
    }

    /**
     * Shared selection list: the same instance goes to both fragments and back to the caller, and
     * initParams clears and refills it rather than assigning a new list.
     */
    public ArrayList<AlbumFile> selectedMediaFile = new ArrayList<>();
    @Override
    public boolean initParams() {
        supportGif = getIntent().getBooleanExtra("SUPPORT_GIF", false);
        // These defaults match the two-argument startSelfForResult, so a launch without extras
        // behaves like that overload.
        supportVideo = getIntent().getBooleanExtra("SUPPORT_VIDEO", true);
        // Cleared first so a repeated initParams call does not add the preselected files twice.
        selectedMediaFile.clear();
        ArrayList<AlbumFile> arrayList = getIntent().getParcelableArrayListExtra("SELECTED_FILE");
        if (arrayList != null && !arrayList.isEmpty()) {
            selectedMediaFile.addAll(arrayList);
        }
        return super.initParams();
    }

    @Override
    public int layoutId() {
        return R.layout.acitivity_net_and_local_media;
    }

    public View tvConfirm;
    public TextView tvFolder,tvIndex;

    @Override
    public boolean initViews() {
        setStatusBar(true,-1);
        tvNet = findViewById(R.id.tv_net);
        tvLocal = findViewById(R.id.tv_local);
        tvNet.setOnClickListener(this);
        tvLocal.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        tvIndex = findViewById(R.id.tv_index);

        vvp = findViewById(R.id.vvp);
        vpAdapter = new VpFragmentAdapter(getSupportFragmentManager(), new VpFactory<Fragment>() {
            @Override
            public Fragment createView(int position) {
                // Any position other than 1 builds the network page; with totalCount returning 2,
                // that is only position 0.
                if (position != 1) {
                    return GalleryNetFragment.newInstance(MAX_COUNT, supportVideo, selectedMediaFile);
                }
                GalleryFragment galleryFragment = GalleryFragment.newInstance(MAX_COUNT, 0, supportVideo, supportGif, selectedMediaFile, true, false);
                // Camera auto-jump is switched on and finishes the picker at once with the current
                // selection, bypassing the confirm button.
                galleryFragment.setCustomListener(new CameraAutoJumpListener() {
                    @Override
                    public boolean isCameraAutoJump() {
                        return true;
                    }

                    @Override
                    public void cameraAutoJump(ArrayList<AlbumFile> paths) {
                        confirmSelect();
                    }
                });
                return galleryFragment;
            }

            @Override
            public int totalCount() {
                return 2;
            }
        });
        vvp.setAdapter(vpAdapter);
        // With only two pages, a limit of 1 keeps both fragments attached, so getAttachedFragment
        // can reach either one.
        vvp.setOffscreenPageLimit(1);
        vvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTo(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vvp.setCurrentItem(currentPosition, false);
        // force bypasses the equality guard in changeTo, because currentPosition already equals
        // the page being shown and the tabs would otherwise stay unstyled.
        changeTo(currentPosition, true);
        return super.initViews();
    }

    @Override
    public boolean loadData() {
        // Posted so it runs after the pager has attached the gallery fragment; if that fragment or
        // its view is still absent, no header is added and tvFolder stays unset.
        vvp.post(new Runnable() {
            @Override
            public void run() {
                GalleryFragment galleryFragment = (GalleryFragment) vpAdapter.getAttachedFragment(1);
                if (galleryFragment != null && galleryFragment.getView() != null) {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.layout_media_local_header, null);
                    tvFolder = v.findViewById(R.id.tv);
                    tvFolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvFolder.setSelected(!tvFolder.isSelected());
                            galleryFragment.toggleFolderList();
                        }
                    });
                    View v1 = galleryFragment.getView();
                    View viewById = v1.findViewById(R.id.rv_files);
                    // The file list's top padding is zeroed because the header now sits directly
                    // above it.
                    viewById.setPadding(viewById.getPaddingLeft(), 0, viewById.getPaddingRight(), viewById.getPaddingBottom());
                    LinearLayout ll = v1.findViewById(R.id.ll_root);
                    // Index 0 places the header before the gallery's own children.
                    ll.addView(v, 0);
                }
            }
        });
        tvIndex.setText(String.format("已选择%d/%d", selectedMediaFile.size(), MAX_COUNT));
        // Seeding currentCount from the preselection means the first onChanged compares against
        // the preselected size, not zero.
        currentCount = selectedMediaFile.size();
        tvConfirm.setEnabled(!selectedMediaFile.isEmpty());
        return super.loadData();
    }

    /**
     * Records the page and restyles both tabs, then asks the now-visible page to refresh; it
     * returns early when the page is unchanged unless force is set. Each fragment is refreshed
     * only if the adapter reports it attached.
     */
    private void changeTo(int position, boolean force) {
        if (force || currentPosition != position) {
            currentPosition = position;
        } else {
            return;
        }
        switch (currentPosition) {
            case 0:
                setSelected(tvNet, true);
                setSelected(tvLocal, false);
                if (vpAdapter != null && vpAdapter.getAttachedFragment(0) != null) {
                    ((GalleryNetFragment) vpAdapter.getAttachedFragment(0)).refreshAll();
                }
                break;
            case 1:
                setSelected(tvNet, false);
                setSelected(tvLocal, true);
                if (vpAdapter != null && vpAdapter.getAttachedFragment(1) != null) {
                    ((GalleryFragment) vpAdapter.getAttachedFragment(1)).refreshAll();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selected tabs get dark text and a drawn underline; unselected tabs get grey text and no
     * background.
     */
    private void setSelected(TextView v, boolean selected) {
        if (selected) {
            v.setTextColor(getResources().getColor(R.color.gray_1e1e1e));
            v.setBackground(new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // r is one dp in pixels. At density 2, r is 2, so a tab 100px wide and 60px
                    // tall gets an 8px stroke from x=30 to x=70 at y=56.
                    float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
                    // 20dp wide underline centered at the bottom of the tab
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(getResources().getColor(R.color.color_FE3E3E));
                    paint.setStrokeWidth(4*r);

                    float w = (v.getWidth() - 20*r)/2f;
                    float h = v.getHeight() - 2*r;
                    canvas.drawLine(w, h, w + 20*r, h, paint);
                }
            }));
        } else {
            v.setTextColor(getResources().getColor(R.color.gray_b5b5b5));
            v.setBackground(null);
        }
    }

    /**
     * Selection size seen at the previous onChanged, used to tell additions from removals.
     */
    public int currentCount = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_net) {
            vvp.setCurrentItem(0, false);
        } else if (id == R.id.tv_local) {
            vvp.setCurrentItem(1, false);
        } else if (id == R.id.tv_confirm) {
            confirmSelect();
        }
    }

    @Override
    public void onBackPressed() {
        // Back still returns RESULT_OK but with no data Intent, so the caller finds no "RESULT"
        // extra.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The incoming list's size is treated as the selection count for the counter text and the
     * confirm button.
     */
    @Override
    public void onChanged(ArrayList<AlbumFile> folders, int clickIndex) {
        // Only growth is reported. Going from 2 to 3 items reports one of two event keys, chosen
        // by whether the last item is a NetPicEntity; going from 3 to 2 reports nothing.
        if (currentCount < folders.size()) {
            if (folders.get(folders.size()-1) instanceof NetPicEntity) {
                MobAgentUtils.addAgent(mContext, 3, "uploadphoto_familyalbum");
            }else {
                MobAgentUtils.addAgent(mContext, 3, "uploadphoto_phone");
            }
        }
        currentCount = folders.size();
        tvIndex.setText(String.format("已选择%d/%d", currentCount, MAX_COUNT));
        tvConfirm.setEnabled(!folders.isEmpty());
    }

    /**
     * Returns selectedMediaFile to the caller under "RESULT"; reached from the confirm button and
     * from camera auto-jump.
     */
    public void confirmSelect(){
        MobAgentUtils.addAgent(mContext, 3, "uploadphoto_done");
        Intent data = new Intent();
        data.putParcelableArrayListExtra("RESULT", selectedMediaFile);
        setResult(RESULT_OK, data);
        finish();
    }

    public AlbumFolder currentFolder;

    @Override
    public void onFolderChanged(AlbumFolder folder) {
        // Clears the selected state that the header click toggles, and renames the header only
        // when a different folder arrives.
        tvFolder.setSelected(false);
        if (!folder.equals(currentFolder)) {
            currentFolder = folder;
            tvFolder.setText(currentFolder.getName());
        }
    }

    @Override
    public void onSelectFinishd() {

    }
}
