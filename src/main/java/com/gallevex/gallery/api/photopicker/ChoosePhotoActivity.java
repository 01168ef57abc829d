/*
 * Screen for picking photos from the device albums in a four-column grid, with a camera tile first
 * and a confirm button that returns the picks. Intent extras give the preselected paths, the pick
 * limit, the crop style passed to the camera and the media type to load. On each delivery from
 * AlbumSelectViewModel, loadData prepends the camera placeholder, turns remembered paths into
 * selected entries and hands both to ChooseAlbumAdapter. Confirming sends the selected AlbumFile
 * list back under SELECTED_PHOTOS with RESULT_OK.
 */
package com.gallevex.gallery.api.photopicker;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.ChooseAlbumAdapter;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.viewmodel.AlbumSelectViewModel;
import com.gallevex.gallery.viewmodel.loader.MediaReader;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.GridDivider;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoActivity extends BaseActivity {
    public RecyclerView mRv;
    public AlbumSelectViewModel viewModel;
    public static final String SELECTED_PHOTOS = "selected_photos";
    /**
     * Paths to show as selected when album data arrives; photos taken here are added too, so they
     * stay selected if the data is delivered again.
     */
    public ArrayList<String> mSelectedPhotos;
    public int mCount = 1;
    public ChooseAlbumAdapter mChooseAlbumAdapter;
    public int cropStyle;
    public int mediaType = 1;

    @Override
    public Object layout() {
        return R.layout.activity_choose_photo;
    }

    @Override
    public void initParams() {
        super.initParams();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mSelectedPhotos = intent.getStringArrayListExtra("Selected_Photos");
        if (mSelectedPhotos == null) {
            mSelectedPhotos = new ArrayList<>();
        }
        // Missing extras keep the field defaults: a limit of 1, crop style 0 and media type 1.
        mCount = intent.getIntExtra("Count", mCount);
        cropStyle = intent.getIntExtra("CropStyle", cropStyle);
        mediaType = intent.getIntExtra("MediaType", mediaType);
    }

    @Override
    public void initViews(View view) {
        setStatusBar(false, getResources().getColor(R.color.gray_1e1e1e));
        getTitleBarHelper().setDarkStyle();
        getTitleBarHelper().setTitle("选择照片");
        getTitleBarHelper().addTextView("确定", "SURE", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAgentUtils.addAgent(mContext, 3, "select_confirm");
                Intent data = new Intent();
                // Sends the adapter's live selection list, which also holds any photo taken here.
                data.putParcelableArrayListExtra(SELECTED_PHOTOS, mChooseAlbumAdapter.getSelectedList());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(this, 4));
        // 2dp converted to pixels for the current screen density.
        mRv.addItemDecoration(new GridDivider((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), 0));
        // The two-argument constructor is used, so the adapter gets layout type 0.
        mChooseAlbumAdapter = new ChooseAlbumAdapter(this, mCount);
        mRv.setAdapter(mChooseAlbumAdapter);
        mChooseAlbumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                AlbumFile albumFile = mChooseAlbumAdapter.getDataList().get(position);
                if (albumFile == null) {
                    // 第一项特殊处理
                    if (mChooseAlbumAdapter.getSelectedList().size() >= mCount) {
                        Toast.makeText(mContext, String.format("最多选择%d张！", mCount), Toast.LENGTH_SHORT).show();
                    } else {
                        MobAgentUtils.addAgent(mContext, 3, "select_takephoto");
                        startShoot();
                    }
                } else {
                    ArrayList<PreviewBean> previews = new ArrayList<>();
                    // The preview list skips the camera placeholder, so grid positions shift by
                    // one: tapping position 3 in [null, a, b, c] opens c at preview index 2.
                    for (AlbumFile file : mChooseAlbumAdapter.getDataList()) if (file != null) previews.add(new PreviewBean(null, file.getPath(), ""));
                    PreviewActivity.startSelf(mContext, previews,
                            mChooseAlbumAdapter.getDataList().get(0) == null ? position - 1 : position);
                }
            }
        });

    }

    private void startShoot() {
        PhotoManager.startShoot(this, false, cropStyle, new PhotoManager.Callback() {
            @Override
            public void onResult(List<AlbumFile> images) {
                // Only the first returned image is used.
                if (images != null && !images.isEmpty()) {
                    final AlbumFile albumFile = images.get(0);
                    mSelectedPhotos.add(albumFile.getPath());
                    // Only a file with a negative id is inserted into the grid; otherwise only its
                    // path is recorded.
                    if (albumFile.getId() < 0) {
                        // After 500 ms the path is read back through MediaReader, and the entry is
                        // selected and placed at index 1, right after the camera tile. This
                        // bypasses the adapter's limit check and its change listener.
                        mRv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlbumFile af = new MediaReader(mContext).getImageFileByPath(albumFile.getPath());
                                mChooseAlbumAdapter.getSelectedList().add(af);
                                mChooseAlbumAdapter.add(1, af);
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        viewModel = ViewModelProviders.of(this, new AlbumSelectViewModel.Factory(getApplication())).get(AlbumSelectViewModel.class);
        viewModel.getLiveDataOri().observe(this, new Observer<List<AlbumFile>>() {
            @Override
            public void onChanged(List<AlbumFile> albumFiles) {
                if (albumFiles == null) {
                    albumFiles = new ArrayList<>();
                }
                // The null at index 0 becomes the camera tile, which is why clicks treat a null
                // entry specially and preview indices are offset by one.
                albumFiles.add(0, null);
                if (!mSelectedPhotos.isEmpty()) {
                    List<AlbumFile> selectedList = new ArrayList<>();
                    for (String path : mSelectedPhotos) {
                        AlbumFile albumFile = new AlbumFile();
                        albumFile.setPath(path);
                        // Matching relies on AlbumFile.equals against a path-only object; paths
                        // with no match are dropped.
                        int pos = albumFiles.indexOf(albumFile);
                        if (pos >=0) {
                            selectedList.add(albumFiles.get(pos));
                        }
                    }
                    // The selection is set before the data list so the first bind already shows
                    // the flags.
                    mChooseAlbumAdapter.setSelectedList(selectedList);
                }
                mChooseAlbumAdapter.setDataList(albumFiles);
            }
        });
        // Starts the load for the chosen media type; results come back through the observer above.
        viewModel.syncAlbumInfo(mediaType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobAgentUtils.addAgent(mContext, 3, "select_back");
    }
}
