/*
 * Shows the device's photo albums, grouped by time, as a two-column grid. The bottom padding given
 * to newInstance is read back in initParams and applied in initViews. loadData asks for
 * read-storage permission, then runs a GatherTask whose callback stops the spinner, passes the
 * folders to any ScanListener, and either fills the adapter or shows the empty view.
 * onActivityCreated looks up the scan and page-control listeners on the parent fragment first,
 * then on the activity. Tapping a folder logs an event and opens GatherChooseActivity with that
 * folder's files and name.
 */
package com.gallevex.gallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.GatherAdapter;
import com.gallevex.gallery.api.recorder.PageControlListener;
import com.gallevex.gallery.ui.GatherChooseActivity;
import com.gallevex.util.AppToast;
import com.cyteno.media.base.BaseFragment;

import app.media.scan.ScanCallback;
import app.album.scan.GatherTask;
import com.gallevex.widget.listener.OnItemClickListener;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 按时间列的相册
 */
public class TimePhotoFragment extends BaseFragment {

    /**
     * Holds the scanned AlbumFolder list, which may end with a null placeholder cell added in
     * loadData.
     */
    public GatherAdapter gatherAdapter;
    public RecyclerView mRv;

    public View llEmpty;
    public View loadView;
    public View ivProgress;
    public View mFlContent;
    public int bottomPadding;
    /**
     * Assigned in onActivityCreated and left null when neither the parent fragment nor the
     * activity implements ScanListener.
     */
    public ScanListener scanListener;
    public PageControlListener pageControlListener;

    /**
     * The "BottomPadding" key must match the one initParams reads back.
     */
    public static TimePhotoFragment newInstance(int bottomPadding) {
        TimePhotoFragment fragment = new TimePhotoFragment();
        Bundle args = new Bundle();
        args.putInt("BottomPadding", bottomPadding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_time_photo_layout;
    }

    @Override
    public boolean initParams() {
        Bundle args = getArguments();
        if (args != null) {
            bottomPadding = args.getInt("BottomPadding");
        }
        return false;
    }

    @Override
    public void initViews(View view) {
        llEmpty = view.findViewById(R.id.ll_empty);
        loadView = view.findViewById(R.id.loading);
        ivProgress = loadView.findViewById(R.id.iv_progress);
        mFlContent = view.findViewById(R.id.fl_content);
        // Must run after mFlContent is assigned, because setBottomPadding reads mFlContent's
        // padding whenever the value is positive.
        setBottomPadding(bottomPadding);
        mRv = view.findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        gatherAdapter = new GatherAdapter(getContext());
        mRv.setAdapter(gatherAdapter);

        gatherAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AlbumFolder folder = gatherAdapter.getDataList().get(position);
                // Skips the null placeholder: with three folders, position 3 holds null, so
                // tapping it does nothing.
                if (folder == null) {
                    return;
                }
                // The logged value is the number of files in the tapped folder.
                MobAgentUtils.addAgent(getContext(), 3, "local_time_album", new Pair<String, String>("album_num", "" + folder.getAlbumFiles().size()));
                GatherChooseActivity.startSelf(getContext(), (ArrayList) gatherAdapter.getDataList().get(position).getAlbumFiles(), null, gatherAdapter.getDataList().get(position).getName());
            }
        });
    }

    @Override
    public void loadData() {
        PermissionRequest.request(new PermissionCallback() {

            @Override
            public void onComplete(boolean ok, String message) {
                // On denial the message is shown and neither the spinner nor the scan is started.
                if (!ok) {
                    AppToast.showShortText(mContext, message);
                    return;
                }
                ivProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_linear));
                new GatherTask(mContext, new ScanCallback<List<AlbumFolder>>() {
                    @Override
                    public void scanComplete(List<AlbumFolder> result) {
                        ivProgress.clearAnimation();
                        loadView.setVisibility(View.GONE);
                        // The listener is called before the empty check, so it also receives null
                        // or empty results.
                        if (scanListener != null) {
                            scanListener.onComplete(result);
                        }
                        if (result == null || result.size() == 0) {
                            mRv.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            // Saves the date taken of the first file in the first folder, which
                            // requires that folder to contain at least one file.
                            APPSharedUtils.setNewGatherLastDateTaken(mContext, result.get(0).getAlbumFiles().get(0).getDateTaken());
                            llEmpty.setVisibility(View.GONE);
                            mRv.setVisibility(View.VISIBLE);
                            gatherAdapter.setDataList(result);
                           // 小于4张即至少有一个列 加一个空白填充位置
                            if(result.size() < 4){
                                // With three folders, null is inserted at index 3, giving four
                                // cells in two full rows.
                                gatherAdapter.add(result.size(),null);
                            }
                        }
                    }
                }).execute();
            }
        }, getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent fragment takes precedence, and the activity is used only when the parent does
        // not implement the interface.
        if (getParentFragment() instanceof PageControlListener) {
            pageControlListener = (PageControlListener) getParentFragment();
        }
        if (pageControlListener == null && getActivity() instanceof PageControlListener) {
            pageControlListener = (PageControlListener) getActivity();
        }

        if (getParentFragment() instanceof ScanListener) {
            scanListener = (ScanListener) getParentFragment();
        }
        if (scanListener == null && getActivity() instanceof ScanListener) {
            scanListener = (ScanListener) getActivity();
        }
    }

    /**
     * Does nothing when no PageControlListener was found in onActivityCreated.
     */
    private void close() {
        if (pageControlListener != null) {
            pageControlListener.close();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the rotation started in loadData before the view hierarchy is destroyed.
        ivProgress.clearAnimation();
        super.onDestroyView();
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        // Zero or negative values leave the current padding unchanged; otherwise only the bottom
        // side changes, and the other three sides are kept.
        if (this.bottomPadding > 0) {
            mFlContent.setPadding(mFlContent.getPaddingLeft(), mFlContent.getPaddingTop(), mFlContent.getPaddingRight(), this.bottomPadding);
        }
    }
}
