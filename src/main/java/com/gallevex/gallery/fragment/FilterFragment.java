/*
 * Loads filter assets through the shared NvAssetManager and shows them in the inherited grid, with
 * a null placeholder at position 0. loadData resets paging state, scans local assets and requests
 * remote info; the manager then calls onRemoteAssetsChanged or onGetRemoteAssetsFailed, which fill
 * mAssetDataList and post a message so m_handler updates the adapter. Download clicks go to the
 * manager, whose progress, success and failure callbacks find the asset by uuid from index 1
 * onward and redraw its row. A finished download is selected and passed to mListener.
 */
package com.gallevex.gallery.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gallevex.gallery.adapter.FilterAndEffectAdapter;
import com.gallevex.gallery.meishe.NvAsset;
import com.gallevex.gallery.meishe.NvAssetManager;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.ArrayList;

/**
 * 滤镜资源
 * 主要继承 FilterAndEffectFragment，实现了 NvAssetManager.NvAssetManagerListener 接口。
 * 通过 assetDataRequest 获取服务器了滤镜的下载链接并调用 mAssetManager.downloadAsset
 * (assetType, mAssetDataList.get(position)); 的接口进行下载滤镜资源文件。监听下载进度和下载失败等
 */
public class FilterFragment extends FilterAndEffectFragment implements NvAssetManager.NvAssetManagerListener {

    public String TAG = FilterFragment.class.getSimpleName();
    public int currentIndex;  //当前项的下标
    /**
     * Set by each remote callback and used to decide setNoMore on the list.
     */
    public boolean mHasNext;   //true or  false  代表服务器是否还有更多的数据
    public int assetType = 2; //资源为滤镜类型的唯一的标识
    public int mCurrentRequestPage = 0;   //当前请求的滤镜页数,就是模拟服务器的分页请求
    public boolean mIsLoadingMoreFlag = false;  //true or false  代表是否正在加载更多的数据
    /**
     * Cleared by the first success message; while it is true, a failure replaces the list with
     * only the placeholder.
     */
    public boolean mIsFirstRequest = true;  //true or false  代表服务器是否是首次加载数据
    public boolean mIsRefreshFlag = false;  //true or false  代表服务器是否重新加载数据

    public FilterFragment() {
        // Required empty public constructor
    }

    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Points the shared manager's callbacks at this fragment again, as initViews does.
     */
    public void addDataChangeListener() {
        NvAssetManager.sharedInstance().setManagerlistener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Built without a Looper, so messages run on the looper of the thread that creates the
     * fragment.
     */
    public Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GETASSETLISTSUCCESS:
                    if (mIsFirstRequest) {
                        mIsFirstRequest = false;
                    }

                    // Inserts the null placeholder only when the head is a real asset, so repeated
                    // success messages do not stack placeholders; an empty list leaves the adapter
                    // untouched.
                    if (mAssetDataList != null && mAssetDataList.size() > 0) {
                        if (mAssetDataList.get(0) != null) {
                            mAssetDataList.add(0, null);
                        }
                        mAdapter.setAssetDatalist(mAssetDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case GETASSETLISTFAIL:
                    // Only the first request shows a failure; later failures keep whatever list is
                    // already shown.
                    if (mIsFirstRequest) {
                        mAssetDataList = new ArrayList<NvAsset>();
                        mAssetDataList.add(0, null);
                        mAdapter.setAssetDatalist(mAssetDataList);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }

            return false;
        }
    });

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        mAssetManager = NvAssetManager.sharedInstance();
        mAssetManager.setManagerlistener(this);

        mAdapter.setAdapterClickerListener(new FilterAndEffectAdapter.OnDownloadClickListener() {
            @Override
            public void onItemClick(SuperViewHolder holder, final int position) {
                // Position 0 passes the null placeholder to the listener.
                if (mListener != null) {
                    mListener.selectItem(mAssetDataList.get(position));
                }
            }

            @Override
            public void onItemDownloadClick(SuperViewHolder holder, final int position) {
                // Positions at or past the list size are ignored, and an empty list never reaches
                // downloadAsset.
                int mSize = mAssetDataList.size();
                if (position >= mSize) {

                    return;
                }
                if (mSize > 0) {
                    mAssetManager.downloadAsset(assetType, mAssetDataList.get(position));
                }
            }
        });
        // With both gestures off, onLoadMore stays idle unless setLoadMoreEnabled(true) is called
        // later.
        mLRecyclerView.setPullRefreshEnabled(false);    //禁止下拉刷新起作用
        mLRecyclerView.setLoadMoreEnabled(false);    //禁止上拉加载更多

        mLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {  //列表滑动到最后一项再向上滑动 ，重新加载数据
                // Setting the flag first makes onRemoteAssetsChanged take its append branch for
                // this response.
                mIsLoadingMoreFlag = true;
                assetDataRequest();

            }
        });

    }

    @Override
    public void loadData() {
        super.loadData();
        // Resets paging so the next response is handled as a first load: page 0, with neither
        // load-more nor refresh set.
        mCurrentRequestPage = 0;
        mIsLoadingMoreFlag = false;  //是否加载更多数据
        mIsFirstRequest = true;     //是否首次加载数据
        mIsRefreshFlag = false;     //是否重新加载数据

        // The local scan is started before the remote request in the same call.
        mAssetManager.searchLocalAssets(assetType);
        assetDataRequest();
    }


    /**
     * 资源请求
     */
    private void assetDataRequest() {
        //这里一次性请求所有数据
        mAssetManager.downloadRemoteAssetsInfo(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);
    }


    /**
     * Picks a branch from the two flags. With neither set, it appends usable local assets and then
     * the current remote page to the existing list. With only refresh set, it replaces the list
     * with the remote page when that page is non-empty. With only load-more set, it appends the
     * page. It then resets the list's refresh state, advances the page (the first load uses page
     * 0, the next request page 1) and posts GETASSETLISTSUCCESS so the adapter update runs on
     * m_handler.
     */
    @Override
    public void onRemoteAssetsChanged(boolean isNext) {
        mHasNext = isNext;
        Log.e(TAG, "mHasNext = " + mHasNext);
        if (!mIsLoadingMoreFlag && !mIsRefreshFlag) {
            ArrayList<NvAsset> mLocalAssetDatalist = mAssetManager.getUsableAssets(assetType, 31, 0);
            if (mLocalAssetDatalist != null && mLocalAssetDatalist.size() > 0) {
                mAssetDataList.addAll(mLocalAssetDatalist);
            }
            ArrayList<NvAsset> mRemoteList = mAssetManager.getRemoteAssetsWithPage(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);  //获取的是分页的数据
            if (mRemoteList.size() > 0) {
                mAssetDataList.addAll(mRemoteList);
            }

            //重新加载
        } else if (!mIsLoadingMoreFlag && mIsRefreshFlag) {
            mIsRefreshFlag = false;
            ArrayList<NvAsset> mRemoteList = mAssetManager.getRemoteAssetsWithPage(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);  //获取的是分页的数据
            if (mRemoteList.size() > 0) {
                mAssetDataList = mRemoteList;
            }

            //更多加载
        } else if (!mIsRefreshFlag && mIsLoadingMoreFlag) {
            mIsLoadingMoreFlag = false;
            ArrayList<NvAsset> mMoreData = mAssetManager.getRemoteAssetsWithPage(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);  //获取的是分页的数据
            mAssetDataList.addAll(mMoreData);
        }

        mLRecyclerView.refreshComplete(0);  //重置LRecyclerView的状态

        mCurrentRequestPage++;
        Message message = m_handler.obtainMessage();
        if (message == null) {
            message = new Message();
        }
        message.what = GETASSETLISTSUCCESS;
        m_handler.sendMessage(message);
        // isNext from the manager decides whether the list still offers more loading.
        if (mHasNext) {
            mLRecyclerView.setNoMore(false);
        } else {
            mLRecyclerView.setNoMore(true);
        }

    }


    /**
     * Only posts the failure; m_handler decides whether the user sees it.
     */
    @Override
    public void onGetRemoteAssetsFailed() {
        Log.e(TAG, "onGetRemoteAssetsFailed");
        Message message = m_handler.obtainMessage();
        if (message == null) {
            message = new Message();
        }
        message.what = GETASSETLISTFAIL;
        m_handler.sendMessage(message);

    }

    /**
     * Scans from index 1 to skip the placeholder. The local currentIndex hides the field, and when
     * no uuid matches, row 1 is redrawn.
     */
    @Override
    public void onDownloadAssetProgress(String uuid, int progress) {
        Log.e(TAG, "onDownloadAssetProgress uuid" + uuid + " progress: " + progress);
        int currentIndex = 1;
        for (int k = 1; k < mAssetDataList.size(); k++) {
            if (mAssetDataList.get(k).uuid.compareTo(uuid) == 0) {
                NvAsset mNvAsset = mAssetDataList.get(k);
                mNvAsset.downloadProgress = progress;
                currentIndex = k;
                break;
            }
        }
        mAdapter.notifyItemChanged(currentIndex);

    }

    @Override
    public void onDonwloadAssetSuccess(String uuid) {
        Log.e(TAG, "onDonwloadAssetSuccess uuid" + uuid);
        // The matched position is kept in the field currentIndex, so it stays after the callback;
        // a uuid that is not in this list changes nothing.
        int matchIndex = -1;

        for (int k = 1; k < mAssetDataList.size(); k++) {
            if (mAssetDataList.get(k).uuid.compareTo(uuid) == 0) {
                matchIndex = k;
                break;
            }
        }
        if (matchIndex < 0) {
            return;
        }
        currentIndex = matchIndex;

        NvAsset mOperateNvAsset = mAssetDataList.get(currentIndex);
        // 4: 已下载完成
        if (mOperateNvAsset.downloadStatus == 4) {
            // A completed download becomes the selected row and is passed to mListener right away;
            // any other status only redraws that row.
            mAdapter.setSelectPositon(currentIndex);
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.selectItem(mOperateNvAsset);
            }

        } else {
            mAdapter.notifyItemChanged(currentIndex);
        }
    }

    /**
     * Uses the same uuid search as the progress callback and redraws the matched row, or row 1
     * when nothing matches.
     */
    @Override
    public void onDonwloadAssetFailed(String uuid) {
        Log.e(TAG, "onDonwloadAssetFailed uuid" + uuid);
        int currentIndex = 1;
        for (int k = 1; k < mAssetDataList.size(); k++) {
            if (mAssetDataList.get(k).uuid.compareTo(uuid) == 0) {
                currentIndex = k;
                break;
            }
        }
        mAdapter.notifyItemChanged(currentIndex);

    }

    /**
     * Installation and upgrade completions make no change to the list here.
     */
    @Override
    public void onFinishAssetPackageInstallation(String uuid) {

    }

    @Override
    public void onFinishAssetPackageUpgrading(String uuid) {

    }

    /**
     * Does nothing before initViews creates the adapter; otherwise it selects the placeholder at 0
     * and redraws every row.
     */
    @Override
    public void resetSelectStattus() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSelectPositon(0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean initParams() {
        return false;
    }

}
