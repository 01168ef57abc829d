/*
 * Shows one tag's letters as a paged, pull-to-refresh list with a header and inline video players,
 * and opens a tapped letter's web page. Every data path runs through the view model's book-list
 * observable: the first load, pull-to-refresh, load-more and a local refresh broadcast all call
 * getBookList, and the single observer clears or appends rows based on the shared currentPage
 * counter, then advances it. Scroll callbacks cache the visible range, show or hide a compact
 * title bar from the header title's window position, and start or release video players when
 * scrolling stops or settles.
 */
package com.gallevex.familybook.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import cn.jzvd.Jzvd;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.controller.WebStartController;
import com.gallevex.familybook.FamilyBookViewModel;
import com.gallevex.familybook.R;
import com.gallevex.familybook.adapter.BookListAdapter;
import com.gallevex.familybook.adapter.OnVideoBlankClickListener;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.familybook.entity.BookList;
import com.gallevex.net.glide.GlideMediaUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.media.preview.base.CustomJzvdStd;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
    public View flTitleBar;
    public LRecyclerView mRv;
    public BookListAdapter bookListAdapter;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    public FamilyBookViewModel viewModel;
    /**
     * Next page to request. A value of 1 means the next result replaces the rows. The observer
     * increments it after adding each page, so load-more always asks for the page after the last
     * one shown.
     */
    public int currentPage = 1;
    public TextView tvTitle;
    public TextView tvTitle1;
    public TextView tvDes;
    public ImageView ivHeaderBg;
    /**
     * Filled from the launch intent in initParams. tagId falls back to 0 when the extra is absent,
     * and detailUrl stays null unless the four-argument startSelf supplied it.
     */
    public String tagName;
    public String detailUrl;
    public int tagId;

    /**
     * Matches the same package-scoped action string that initParams registers. Any local broadcast
     * with that action reloads page 1.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((getPackageName()+".Refresh.BookList").equals(action)) {
                refresh();
            }
        }
    };

    /**
     * Tries to start one inline player after scrolling stops or a drag begins. It releases every
     * playing video for each visible child that does not qualify.
     */
    private void autoPlayVideo(int firstVisibleItem, int lastVisibleItem) {
        // When only position 0 is visible, the first child's player is started directly, then the
        // loop below still runs.
        if (firstVisibleItem == 0 && lastVisibleItem == 0 && mRv.getChildAt(0) != null) {
            CustomJzvdStd jzvdStdRealPlayer = null;
            if (mRv != null && mRv.getChildAt(0) != null) {
                CustomJzvdStd jzvdStd = (CustomJzvdStd) mRv.getChildAt(0).findViewById(R.id.cjs);
                if (jzvdStd instanceof CustomJzvdStd) {
                    jzvdStdRealPlayer = jzvdStd;
                }
            }
            if (jzvdStdRealPlayer != null && (jzvdStdRealPlayer.state == 0
                    || jzvdStdRealPlayer.state == 6)) {
                jzvdStdRealPlayer.startVideo();
            }
        }
        // The loop walks child views by index from 0 up to lastVisibleItem, although
        // lastVisibleItem is an adapter position, and it stops at the first missing child. A child
        // without a cjs view casts to null, fails instanceof and releases all videos.
        for (int i = 0; i <= lastVisibleItem; i++) {
            if (mRv != null && mRv.getChildAt(i) != null) {
                CustomJzvdStd jzvdStd = (CustomJzvdStd) mRv.getChildAt(i).findViewById(R.id.cjs);
                if (jzvdStd instanceof CustomJzvdStd) {
                    Rect rect = new Rect();
                    jzvdStd.getLocalVisibleRect(rect);
                    int videoHeight = jzvdStd.getHeight();
                    //视频顶部被遮挡不超过100像素且底部完整可见时播放，否则释放
                    if (rect.top <= 100L && rect.bottom >= videoHeight) {
                        if (jzvdStd.state == 0
                                || jzvdStd.state == 6) {
                            jzvdStd.startVideo();
                        }
                        // Returning here means the loop starts at most one player.
                        return;
                    } else {
                        Jzvd.releaseAllVideos();
                    }
                } else {
                    Jzvd.releaseAllVideos();
                }
            } else {
                break;
            }
        }
    }

    /**
     * position indexes the adapter's data list directly, so both click listeners must report data
     * positions.
     */
    private void dealItem(int position) {
        BookEntity bookEntity = bookListAdapter.getDataList().get(position);
        MobAgentUtils.addAgent(mContext,3,"familyletter_check_letter", new Pair<String, String>("familyletter_type",bookEntity.getFirst()));
        // Clears the flag only in memory. onResume's notifyDataSetChanged redraws the rows, so the
        // change shows when the user comes back from the web page.
        bookEntity.setUnread(false);
        WebStartController.startWeb(mContext, bookEntity.getH5_url(), true,false);
    }

    /**
     * The header title's y in window coordinates. It drops to 0 or below once the title scrolls
     * under the top edge.
     */
    private int getTitleTop() {
        int[] location = new int[2];
        tvTitle.getLocationInWindow(location);
        return location[1];
    }

    private void initHeader(View headerView) {
        ivHeaderBg = headerView.findViewById(R.id.iv_header_bg);
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvDes = headerView.findViewById(R.id.tv_des);
    }

    /**
     * Resetting to 1 makes the observer clear the existing rows before adding the new result.
     */
    private void refresh() {
        currentPage = 1;
        viewModel.getBookList(mContext, String.valueOf(tagId), currentPage, false);
    }

    public static void startSelf(Context context, int tagId, String tagName) {
        startSelf(context, tagId, tagName, null);
    }

    /**
     * When a detail URL is passed, CLEAR_TOP closes the activities above an existing instance in
     * the task, and loadData then opens that URL.
     */
    public static void startSelf(Context context, int tagId, String tagName, String detailUrl) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("TAG_ID", tagId);
        intent.putExtra("TAG_NAME", tagName);
        if (detailUrl != null) {
            intent.putExtra("DETAIL_URL", detailUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        tagId = getIntent().getIntExtra("TAG_ID", 0);
        tagName = getIntent().getStringExtra("TAG_NAME");
        detailUrl = getIntent().getStringExtra("DETAIL_URL");
        // Registered on the application context and paired with the unregister call at the start
        // of onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter((getPackageName()+".Refresh.BookList")));
    }

    @Override
    public void initViews(View v) {
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back1).setOnClickListener(this);
        View ivAdd = findViewById(R.id.iv_add);
        ((FrameLayout.LayoutParams) ivAdd.getLayoutParams()).bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.08f);
        ivAdd.setOnClickListener(this);
        // Looked up before the header is inflated, so this R.id.tv_title resolves in the activity
        // layout, not in the header, which reuses the id.
        tvTitle1 = findViewById(R.id.tv_title);
        flTitleBar = findViewById(R.id.fl_title_bar);
        mRv = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRv.setLayoutManager(layoutManager);
        mRv.setLScrollListener(new LRecyclerView.LScrollListener() {
            // State shared across the callbacks: the scroll direction comes from onScrollUp and
            // onScrollDown, and the visible range cached by onScrolled is what
            // onScrollStateChanged passes to autoPlayVideo.
            public boolean upOrDown;
            public int firstVisibleItem;
            public int lastVisibleItem;

            @Override
            public void onScrollUp() {
                upOrDown = true;
            }

            @Override
            public void onScrollDown() {
                upOrDown = false;
            }

            @Override
            public void onScrolled(int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                int top = getTitleTop();
                // The gap between the two thresholds keeps the bar from flickering. For example, a
                // title top of 5 while scrolling down leaves the visibility unchanged.
                if (upOrDown && top <= 0) {
                    if (flTitleBar.getVisibility() != View.VISIBLE)
                        flTitleBar.setVisibility(View.VISIBLE);
                } else if (!upOrDown && top > 10) {
                    if (flTitleBar.getVisibility() != View.GONE)
                        flTitleBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                // Idle and dragging both try autoplay with the last cached range, while a fling
                // (settling) releases all players.
                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        autoPlayVideo(firstVisibleItem, lastVisibleItem);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Jzvd.releaseAllVideos();
                        break;
                }
            }
        });
        bookListAdapter = new BookListAdapter(mContext);
        // Taps on a video's blank area and taps on the row itself both open the letter.
        bookListAdapter.setOnBlankClickListener(new OnVideoBlankClickListener() {
            @Override
            public boolean onClick(View view, int position) {
                dealItem(position);
                return true;
            }
        });
        lRecyclerViewAdapter = new LRecyclerViewAdapter(bookListAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dealItem(position);
            }
        });
        mRv.setAdapter(lRecyclerViewAdapter);
        // Passing mRv as parent with attachToRoot false gives the header list layout params;
        // addHeaderView is what actually places it.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_book_list_header, mRv,false);
        initHeader(headerView);
        lRecyclerViewAdapter.addHeaderView(headerView);
        mRv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // currentPage has already been advanced by the observer, so this requests the page
                // after the last one loaded.
                viewModel.getBookList(mContext, String.valueOf(tagId), currentPage, false);
            }
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_book_list;
    }

    @Override
    public void loadData() {
        // Depends on initViews having assigned both title views and on initParams having read
        // tagName.
        tvTitle.setText(tagName);
        tvTitle1.setText(tagName);
        viewModel = ViewModelProviders.of(this, new FamilyBookViewModel.Factory(getApplication())).get(FamilyBookViewModel.class);
        viewModel.getBookListObservable().observe(this, new Observer<BookList>() {
            @Override
            public void onChanged(@Nullable BookList bookList) {
                if (bookList != null) {
                    // A total of 0 closes the screen rather than showing an empty list.
                    if (bookList.getTotal() == 0) {
                        finish();
                        return;
                    }
                    tvDes.setText(bookList.getSubtitle());
                    if (currentPage == 1)
                        bookListAdapter.clear();
                    bookListAdapter.addAll(bookList.getList());
                    currentPage += 1;
                    // If pages bring 20 items and the total is 45, the third page makes the size
                    // 45 ≥ 45, which switches load-more off.
                    if (bookListAdapter.getDataList().size() >= bookList.getTotal()) {
                        mRv.setNoMore(true);
                    }
                    GlideMediaUtil.loadIcon(mContext, bookList.getBackground_url(), R.mipmap.default_img, ivHeaderBg);
                }
                // Runs even for a null result, so the refresh or load-more indicator always stops.
                mRv.refreshComplete(20, bookListAdapter.getDataList().size());
            }
        });
        viewModel.getBookList(mContext, String.valueOf(tagId), currentPage, true);
        // The detail page opens right after the list request, so the list loads underneath it.
        if (!TextUtils.isEmpty(detailUrl)) {
            WebStartController.startWeb(mContext, detailUrl, true,false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.iv_back1) {
            onBackPressed();
        } else if (id == R.id.iv_add) {
            MobAgentUtils.addAgent(mContext,3,"familyletter_add", new Pair<String, String>("familyletter_type",tagName));
            FamilyBookEditActivity.startSelf(mContext, tagId, tagName);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no refresh broadcast reaches the activity while
        // it is being torn down.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the adapter only exists after initViews. The redraw picks up unread
        // flags cleared in dealItem.
        if (lRecyclerViewAdapter != null) {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
