/*
 * Lists the drafts of one book type in a paged, pull-to-refresh list with a header and inline
 * video players, and reopens a tapped draft in the editor. The view model's book-list observable
 * fills the list from the shared currentPage counter, and its draft observable receives the full
 * draft requested on a tap and launches the edit screen with it. Every onResume reloads page 1, so
 * returning from the editor refreshes the list. Scroll callbacks show or hide a compact title bar
 * and start or release video players the same way the book list does.
 */
package com.gallevex.familybook.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import cn.jzvd.Jzvd;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.familybook.FamilyBookViewModel;
import com.gallevex.familybook.R;
import com.gallevex.familybook.adapter.DraftListAdapter;
import com.gallevex.familybook.adapter.OnVideoBlankClickListener;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.familybook.entity.BookList;
import com.gallevex.familybook.entity.BookTypeInfo;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.media.preview.base.CustomJzvdStd;

public class DraftListActivity extends BaseActivity implements View.OnClickListener {
    public View flTitleBar;
    public LRecyclerView mRv;
    /**
     * Shown by the observer whenever the adapter holds no rows after a load.
     */
    public View mLlEmpty;
    public DraftListAdapter draftListAdapter;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    public FamilyBookViewModel viewModel;
    /**
     * Next page to request. A value of 1 makes the observer replace the rows, and the observer
     * advances it only when the reported total is above 0.
     */
    public int currentPage = 1;
    /**
     * Read as a Parcelable in initParams and used for the header texts and as the list id in every
     * request.
     */
    public BookTypeInfo bookTypeInfo;
    public TextView tvTitle;
    public TextView tvDes;
    public TextView tvTitle1;

    private void autoPlayVideo(int firstVisibleItem, int lastVisibleItem) {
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
        // Child views are walked by index up to lastVisibleItem, stopping at the first missing
        // child. A child without a cjs view gives null, fails instanceof and releases all videos.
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
     * Only requests the full draft by id. The draft observer in loadData opens the editor once it
     * arrives.
     */
    private void dealItem(int position) {
        BookEntity bookEntity = draftListAdapter.getDataList().get(position);
        viewModel.getDraft(mContext, bookEntity.getId(), true);
    }

    private int getTitleTop() {
        int[] location = new int[2];
        tvTitle.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Requires bookTypeInfo from initParams and tvTitle1, which initViews assigns before inflating
     * the header.
     */
    private void initHeader(View headerView) {
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvDes = headerView.findViewById(R.id.tv_des);
        tvTitle.setText(bookTypeInfo.getTitle());
        tvTitle1.setText(bookTypeInfo.getTitle());
        tvDes.setText(bookTypeInfo.getSubtitle());
    }

    public static void startSelf(Context context, BookTypeInfo bookTypeInfo) {
        Intent intent = new Intent(context, DraftListActivity.class);
        intent.putExtra("BOOK_TYPE", bookTypeInfo);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        bookTypeInfo = getIntent().getParcelableExtra("BOOK_TYPE");
    }

    @Override
    public void initViews(View v) {
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back1).setOnClickListener(this);
        // Resolved before the header exists, so this R.id.tv_title is the title bar's view, not
        // the header's.
        tvTitle1 = findViewById(R.id.tv_title);
        flTitleBar = findViewById(R.id.fl_title_bar);
        mLlEmpty = findViewById(R.id.ll_empty);
        mRv = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        mRv.setLScrollListener(new LRecyclerView.LScrollListener() {
            // Scroll direction from onScrollUp and onScrollDown, plus the visible range cached by
            // onScrolled for onScrollStateChanged.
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
                // A title top between 1 and 10 while scrolling down changes nothing. That gap
                // keeps the bar from toggling back and forth.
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
                // Idle and dragging try autoplay with the cached range, while a fling (settling)
                // releases all players.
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
        draftListAdapter = new DraftListAdapter(mContext);
        draftListAdapter.setOnBlankClickListener(new OnVideoBlankClickListener() {
            @Override
            public boolean onClick(View view, int position) {
                dealItem(position);
                return true;
            }
        });
        lRecyclerViewAdapter = new LRecyclerViewAdapter(draftListAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dealItem(position);
            }
        });
        mRv.setAdapter(lRecyclerViewAdapter);
        // attachToRoot false gives the header list layout params without adding it; addHeaderView
        // places it.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_draft_list_header, mRv, false);
        initHeader(headerView);
        lRecyclerViewAdapter.addHeaderView(headerView);
        mRv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the observer clear the old rows first.
                currentPage = 1;
                viewModel.getBookList(mContext, String.valueOf(bookTypeInfo.getId()), currentPage, false);
            }
        });
        mRv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the page number the observer already advanced past the last loaded page.
                viewModel.getBookList(mContext, String.valueOf(bookTypeInfo.getId()), currentPage, false);
            }
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_draft_list;
    }

    @Override
    public void loadData() {
        // No list request is made here; onResume issues the first one.
        viewModel = ViewModelProviders.of(this, new FamilyBookViewModel.Factory(getApplication())).get(FamilyBookViewModel.class);
        viewModel.getBookListObservable().observe(this, new Observer<BookList>() {
            @Override
            public void onChanged(@Nullable BookList bookList) {
                if (bookList != null) {
                    if (currentPage == 1)
                        draftListAdapter.clear();
                    draftListAdapter.addAll(bookList.getList());
                    // With a total of 0 the page counter stays put, so a later load-more asks for
                    // the same page again.
                    if (bookList.getTotal() > 0) {
                        currentPage += 1;
                        // If pages bring 20 items and the total is 45, the size reaches 45 on the
                        // third page and load-more is switched off.
                        if (draftListAdapter.getDataList().size() >= bookList.getTotal()) {
                            mRv.setNoMore(true);
                        }
                    }
                }
                // Runs even for a null result, so the loading indicator always stops.
                mRv.refreshComplete(20, draftListAdapter.getDataList().size());
                // Shows the empty view on an empty list, including after a null result when no
                // rows were loaded before.
                mLlEmpty.setVisibility(draftListAdapter.getDataList().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getDraftObservable().observe(this, new Observer<BookEntity>() {
            @Override
            public void onChanged(@Nullable BookEntity entity) {
                // A null draft is ignored and nothing opens.
                if (entity != null)
                    FamilyBookEditActivity.startSelf(mContext, entity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.iv_back1) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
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
        // Runs on every resume, including the first. It needs viewModel, which loadData assigns.
        currentPage = 1;
        viewModel.getBookList(mContext, String.valueOf(bookTypeInfo.getId()), currentPage, true);
    }
}
