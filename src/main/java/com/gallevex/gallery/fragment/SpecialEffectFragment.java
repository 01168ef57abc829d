/*
 * Lists special-effect assets of one asset type in the inherited list and adapter, fetching them
 * through the shared NvAssetManager and downloading them on demand. loadData resets the paging
 * flags, searches local assets and requests the first remote page; the manager then reports back
 * through the listener methods here. onRemoteAssetsChanged merges results into mAssetDataList and
 * posts message 200 to m_handler, which keeps a null placeholder at index 0 and refreshes the
 * adapter; a failed fetch posts 201. Download callbacks find the asset by uuid from index 1, past
 * the placeholder, and either refresh its row or select it once it is finished.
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

public class SpecialEffectFragment extends FilterAndEffectFragment implements NvAssetManager.NvAssetManagerListener {

    public String TAG = SpecialEffectFragment.class.getSimpleName();
    public int assetType = 18;
    public int mCurrentRequestPage = 0;
    public boolean mIsLoadingMoreFlag = false;
    public boolean mIsFirstRequest = true;
    public boolean mIsRefreshFlag = false;
    /**
     * Set from the isFinished flag of the last remote callback. When it is false the list is
     * marked as having no more pages.
     */
    public boolean mHasNext;

    /**
     * The handler runs on the looper of the thread that creates the fragment, so list and adapter
     * updates from the manager's callbacks are applied there.
     */
    public Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (mIsFirstRequest) {
                        mIsFirstRequest = false;
                    }
                    // A missing or empty list is left as is and nothing is refreshed.
                    if (mAssetDataList == null || mAssetDataList.size() <= 0) {
                        return false;
                    }
                    // Inserts the placeholder only once: [a, b] becomes [null, a, b], while [null,
                    // a] stays unchanged.
                    if (mAssetDataList.get(0) != null) {
                        mAssetDataList.add(0, null);
                    }
                    mAdapter.setAssetDatalist(mAssetDataList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 201:
                    // Only the first request shows the error and a list holding just the
                    // placeholder. Failures after data has loaded keep the current list.
                    if (mIsFirstRequest) {
                        mAssetDataList = new ArrayList<>();
                        mAssetDataList.add(0, null);
                        mAdapter.setAssetDatalist(mAssetDataList);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void assetDataRequest() {
        // Requests page mCurrentRequestPage with a page size of Integer.MAX_VALUE.
        // onRemoteAssetsChanged reads that same page back with the same arguments before it
        // advances the counter.
        mAssetManager.downloadRemoteAssetsInfo(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);
    }

    public static SpecialEffectFragment newInstance() {
        Bundle args = new Bundle();
        SpecialEffectFragment fragment = new SpecialEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers this fragment on the shared manager again, as initViews does.
     */
    public void addDataChangeListener() {
        NvAssetManager specialEffectAssetManager = NvAssetManager.sharedInstance();
        specialEffectAssetManager.setManagerlistener(this);
    }

    public int currentIndex;

    public void initViews(View contentView) {
        super.initViews(contentView);
        mAssetManager = NvAssetManager.sharedInstance();
        mAssetManager.setManagerlistener(this);
        mAdapter.setAdapterClickerListener(new FilterAndEffectAdapter.OnDownloadClickListener() {
            @Override
            public void onItemClick(SuperViewHolder viewHolder, int index) {
                if (mListener != null) {
                    // Index 0 is the placeholder, so clicking it hands null to selectItem.
                    mListener.selectItem(mAssetDataList.get(index));
                }
            }

            @Override
            public void onItemDownloadClick(SuperViewHolder viewHolder, int index) {
                // Ignores indexes past the end of the list.
                int count = mAssetDataList.size();
                if (index >= count)
                    return;
                if (count > 0) {
                    mAssetManager.downloadAsset(assetType, mAssetDataList.get(index));
                }
            }
        });
        mLRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerView.setLoadMoreEnabled(false);
        mLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag makes onRemoteAssetsChanged append the next page instead of merging in
                // local assets.
                mIsLoadingMoreFlag = true;
                assetDataRequest();    // request more asset datas
            }
        });
    }

    public void loadData() {
        super.loadData();
        // Resets paging so a reload starts again from page 0, with the first-request error
        // handling active.
        mCurrentRequestPage = 0;
        mIsLoadingMoreFlag = false;
        mIsFirstRequest = true;
        mIsRefreshFlag = false;
        mAssetManager.searchLocalAssets(assetType);
        assetDataRequest();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetRemoteAssetsFailed() {
        Log.e(TAG, "onGetRemoteAssetsFailed");
        Message msg = m_handler.obtainMessage();
        if (msg == null)
            msg = new Message();
        msg.what = 201;
        m_handler.sendMessage(msg);
    }

    @Override
    public void onRemoteAssetsChanged(boolean isFinished) {
        mHasNext = isFinished;
        Log.e(TAG, "mHasNext = " + mHasNext);

        // On the initial load (neither flag set) it appends usable local assets and then the
        // remote page. A refresh replaces the list with a non-empty remote page, dropping the
        // placeholder until the handler re-inserts it. Load-more appends the page. The refresh and
        // load-more branches clear their own flags.
        if (!mIsLoadingMoreFlag && !mIsRefreshFlag) {
            ArrayList<NvAsset> assetList = mAssetManager.getUsableAssets(assetType, 31, 0);
            if (assetList != null && assetList.size() > 0) {
                mAssetDataList.addAll(assetList);
            }

            ArrayList<NvAsset> remoteList = mAssetManager.getRemoteAssetsWithPage(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);
            if (remoteList.size() > 0) {
                mAssetDataList.addAll(remoteList);
            }
        } else if (!mIsLoadingMoreFlag && mIsRefreshFlag) {
            mIsRefreshFlag = false;
            ArrayList<NvAsset> remoteList = mAssetManager.getRemoteAssetsWithPage(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);
            if (remoteList.size() > 0) {
                mAssetDataList = remoteList;
            }
        } else if (!mIsRefreshFlag && mIsLoadingMoreFlag) {
            mIsLoadingMoreFlag = false;
            ArrayList<NvAsset> remoteList = mAssetManager.getRemoteAssetsWithPage(assetType, 31, 0, mCurrentRequestPage, Integer.MAX_VALUE);
            mAssetDataList.addAll(remoteList);
        }

        mLRecyclerView.refreshComplete(0);
        // The page counter advances after every callback, whichever branch ran.
        mCurrentRequestPage++;
        Message msg = m_handler.obtainMessage();
        if (msg == null)
            msg = new Message();
        msg.what = 200;
        m_handler.sendMessage(msg);
        if (mHasNext) {
            mLRecyclerView.setNoMore(false);
        } else {
            mLRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onFinishAssetPackageUpgrading(String packageId) {

    }

    @Override
    public void onFinishAssetPackageInstallation(String packageId) {

    }

    @Override
    public void onDownloadAssetProgress(String uuid, int progress) {
        Log.e(TAG, "onDownloadAssetProgress uuid" + uuid + " progress: " + progress);
        int listDataSize = mAssetDataList.size();
        // If no uuid matches, index stays 1 and row 1 is refreshed anyway. With a list holding
        // only the placeholder the loop never runs.
        int index = 1;
        for (int i = 1; i < listDataSize; ++i) {
            if (mAssetDataList.get(i).uuid.compareTo(uuid) == 0) {
                mAssetDataList.get(i).downloadProgress = progress;
                index = i;
                break;
            }
        }
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void onDonwloadAssetSuccess(String uuid) {
        Log.e(TAG, "onDonwloadAssetSuccess uuid" + uuid);
        int listDataSize = mAssetDataList.size();
        // -1 marks no match, and nothing is refreshed in that case.
        int matchIndex = -1;
        for (int i = 1; i < listDataSize; ++i) {
            if (mAssetDataList.get(i).uuid.compareTo(uuid) == 0) {
                matchIndex = i;
                break;
            }
        }
        if (matchIndex < 0) {
            return;
        }
        currentIndex = matchIndex;

        NvAsset asset = mAssetDataList.get(currentIndex);
        // A downloadStatus of 4 selects the row, redraws the whole list and passes the asset to
        // the listener. Any other status only redraws that row.
        if (asset.downloadStatus == 4) {
            mAdapter.setSelectPositon(currentIndex);
            mAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.selectItem(asset);
            }
        } else {
            mAdapter.notifyItemChanged(currentIndex);
        }
    }

    @Override
    public void onDonwloadAssetFailed(String uuid) {
        Log.e(TAG, "onDonwloadAssetFailed uuid" + uuid);
        int listDataSize = mAssetDataList.size();
        // As with progress, an unmatched uuid falls back to refreshing row 1.
        int index = 1;
        for (int i = 1; i < listDataSize; ++i) {
            if (mAssetDataList.get(i).uuid.compareTo(uuid) == 0) {
                index = i;
                break;
            }
        }
        mAdapter.notifyItemChanged(index);
    }

    /**
     * Selects row 0, the placeholder. Returns early while the adapter is not yet set.
     */
    public void resetSelectStattus() {
        if (mAdapter == null)
            return;
        mAdapter.setSelectPositon(0);
        mAdapter.notifyDataSetChanged();
    }

    public boolean initParams() {
        return false;
    }

}
