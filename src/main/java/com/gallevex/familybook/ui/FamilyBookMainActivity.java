/*
 * Shows the family book home screen, which lists book types either as a two-column grid or as a
 * swiping gallery pager and lets the user open a type, write into it or view help. The view model
 * feeds two observers. One copies book types into bookTypeList, which the grid adapter, the pager
 * and the bookmark dialog all read by index. The other builds the help dialog from picture URLs.
 * Local broadcasts, registered in initParams and removed in onDestroy, ask the view model to
 * reload the types, and the chosen display mode is persisted through APPSharedUtils and restored
 * when the views are built.
 */
package com.gallevex.familybook.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.familybook.FamilyBookViewModel;
import com.gallevex.familybook.R;
import com.gallevex.familybook.adapter.FamilyBookMainAdapter;
import com.gallevex.familybook.entity.BookTypeInfo;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpViewAdapter;
import com.gallevex.widget.viewpager.VpViewPager;
import com.gallevex.widget.viewpager.transformer.GalleryTransformer;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnViewFetcher;
import com.cyteno.dialog.common.PopupWin;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.ListADialog;

import java.util.ArrayList;
import java.util.List;

public class FamilyBookMainActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Created in loadData; the click handlers and the broadcast receiver call into it, so they
     * rely on loadData having run first.
     */
    public FamilyBookViewModel viewModel;

    public LinearLayout llBig;
    public ViewPager vpBig;
    public RecyclerView rvSmall;
    public View ivChangeMode;
    public FamilyBookMainAdapter familyBookMainAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Backing list for both views. It is cleared and refilled on each emission rather than
     * replaced, so the pager factory, onItemClick and showBookMarks keep indexing one list object.
     */
    public List<BookTypeInfo> bookTypeList = new ArrayList<>();
    /**
     * Index of the page last selected in vpBig, written by the page change listener.
     */
    public int currentPosition;
    /**
     * Kept in a field so the item listener built inside showBookMarks can dismiss the dialog it
     * belongs to.
     */
    public ListADialog<BookTypeInfo> bookMarksDialog;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, FamilyBookMainActivity.class);
        context.startActivity(intent);
    }
    public static void startSelfWithCheck(Context context) {
        Intent intent = new Intent(context, FamilyBookMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        // Both actions are prefixed with the package name, and onReceive compares against the same
        // strings, so the two places must change together.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".Publish");
        filter.addAction(getPackageName() + ".Refresh.BookList");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initViews(View view) {
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();

        rvSmall = findViewById(R.id.rv_small);
        // Two columns in small mode; the tips header is added to the adapter before the adapter is
        // attached to the list.
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        rvSmall.setLayoutManager(gridLayoutManager);
        familyBookMainAdapter = new FamilyBookMainAdapter(mContext);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_book_main_top_tips, rvSmall, false);
        familyBookMainAdapter.addHeaderView(headView);
        rvSmall.setAdapter(familyBookMainAdapter);

        llBig = findViewById(R.id.ll_big);
        vpBig = findViewById(R.id.vp_big);
        // Keeps two pages on each side alive, so the neighbours are already built while the
        // negative margin lets them show beside the current page.
        vpBig.setOffscreenPageLimit(2);
        // Converts 15dp to pixels; at a density of 2.0 that is 30, so the page margin becomes -30
        // and adjacent pages overlap.
        int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, getResources().getDisplayMetrics()));
        vpBig.setPageMargin(-margin);
        vpBig.setPageTransformer(false, new GalleryTransformer());

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        ivChangeMode = findViewById(R.id.iv_change_mode);
        ivChangeMode.setOnClickListener(this);

        // Lifts the edit button by 8% of the screen height; on a display 1920px tall that is
        // 153.6, truncated to 153px.
        View ivToEdit = findViewById(R.id.iv_to_edit);
        ((FrameLayout.LayoutParams)ivToEdit.getLayoutParams()).bottomMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.08f);
        ivToEdit.setOnClickListener(this);

        // Restores the saved mode; changeMode also writes it back and sets the toggle's selected
        // state, which onClick later reads.
        changeMode(APPSharedUtils.getLastMode(mContext));
    }

    @Override
    public Object layout() {
        return R.layout.activity_familybook_main;
    }

    @Override
    public void loadData() {
        // The factory receives the Application; ViewModelProviders returns the same instance for
        // this activity while it lives.
        viewModel = ViewModelProviders.of(this, new FamilyBookViewModel.Factory(getApplication()))
                .get(FamilyBookViewModel.class);
        // Each non-null list of picture URLs opens a fresh help dialog; toHelp only requests the
        // load, so the dialog appears once the data arrives.
        viewModel.getHelpPicsObservable().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable final List<String> pics) {
                if (pics == null)
                    return;
                ADialog.newBuilder().with(mContext)
                        .layoutId(R.layout.dialog_family_book_help)
                        .gravity(Gravity.CENTER)
                        .viewFetcher(R.id.tv_play, new OnViewFetcher() {
                            @Override
                            public void onFetcher(View dialogView, View contentView) {
                                // Tapping the play view records an event and opens the
                                // introduction screen.
                                contentView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MobAgentUtils.addAgent(mContext, 3, "homebook_video");
                                        mContext.startActivity(new Intent(mContext, FamilyBookIntroduceActivity.class));
                                    }
                                });
                            }
                        })
                        .viewClickListener(R.id.iv_close, null)
                        .viewClickListener(R.id.tv_to_edit, new OnClickListener() {
                            @Override
                            public void onClick(View dialogView, View contentView) {
                                // Lets the user pick a book type to write into straight from the
                                // help dialog.
                                showBookMarks();
                            }
                        })
                        .viewFetcher(R.id.vvp, new OnViewFetcher() {
                            @Override
                            public void onFetcher(View dialogView, View contentView) {
                                ((VpViewPager) contentView).setAdapter(new VpViewAdapter(new VpFactory<View>() {
                                    @Override
                                    public int totalCount() {
                                        // One help page per URL; pics is captured as final, so
                                        // this pager keeps reading the list from this emission
                                        // only.
                                        return pics.size();
                                    }

                                    @Override
                                    public View createView(int position) {
                                        ImageView imageView = new ImageView(mContext);
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        imageView.setLayoutParams(params);
                                        // default_img is the placeholder used while the URL loads.
                                        GlideMediaUtil.loadIcon(mContext, pics.get(position), R.mipmap.default_img, imageView);
                                        return imageView;
                                    }
                                }));
                            }
                        })
                        .show();
            }
        });

        viewModel.getBookTypeInfosObservable().observe(this, new Observer<List<BookTypeInfo>>() {
            @Override
            public void onChanged(@Nullable List<BookTypeInfo> bookTypeInfos) {
                if (bookTypeInfos == null)
                    return;
                // Clears and refills instead of reassigning, so the pager factory below and the
                // click handlers keep reading the same list object.
                bookTypeList.clear();
                bookTypeList.addAll(bookTypeInfos);

                familyBookMainAdapter.setDataList(bookTypeList);
                familyBookMainAdapter.setOnItemClickListener(FamilyBookMainActivity.this);

                // A new pager adapter is built on every emission, so all pages are recreated from
                // the refreshed list.
                vpBig.setAdapter(new VpViewAdapter(new VpFactory<View>() {
                    @Override
                    public int totalCount() {
                        return bookTypeList.size();
                    }

                    @Override
                    public View createView(final int position) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_main_pager_item, null, false);
                        ImageView ivIcon = view.findViewById(R.id.iv_icon);
                        TextView tvTitle = view.findViewById(R.id.tv_title);
                        TextView tvNew = view.findViewById(R.id.tv_new);
                        TextView tvTitleInfo = view.findViewById(R.id.tv_title_info);

                        BookTypeInfo bookTypeInfo = bookTypeList.get(position);
                        GlideMediaUtil.loadIcon(mContext, bookTypeInfo.getCover_url(), R.mipmap.default_img, ivIcon);
                        tvTitle.setText(bookTypeInfo.getTitle());
                        // A type with items shows its count, using the second format when id is 0
                        // (the drafts entry); otherwise it shows the subtitle. For example, id 5
                        // with total 3 fills the first format with 3, and id 0 with total 0 shows
                        // the subtitle.
                        if(bookTypeInfo.getTotal() > 0){
                            String format = "%d篇章";
                            if(bookTypeInfo.getId() == 0) {
                                format = "%d篇待发布";
                            }
                            tvTitleInfo.setText(String.format(format, bookTypeInfo.getTotal()));
                        }else{
                            tvTitleInfo.setText(bookTypeInfo.getSubtitle());
                        }
                        // Selected only for the drafts entry when it holds at least one item.
                        tvTitleInfo.setSelected(bookTypeInfo.getId() == 0 && bookTypeInfo.getTotal() > 0);
                        tvNew.setVisibility(bookTypeInfo.isUnread() ? View.VISIBLE : View.GONE);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Routes page taps through onItemClick with the pager position, so
                                // the grid and the gallery share one dispatch.
                                onItemClick(view, position);
                            }
                        });
                        return view;
                    }
                }));

                vpBig.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
        // Initial load with true; the broadcast receiver reloads with false.
        viewModel.getBookTypeInfos(mContext, true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_help) {
            MobAgentUtils.addAgent(mContext, 3, "familyletter_tutorial");
            toHelp();
        } else if (id == R.id.iv_change_mode) {
            // The toggle's selected state mirrors small mode, so negating it flips the mode. A
            // selected toggle (small) leads to changeMode(false), which shows the pager.
            changeMode(!view.isSelected());
        } else if (id == R.id.iv_to_edit) {
            MobAgentUtils.addAgent(mContext, 3, "familyletter_write");
            showBookMarks();
        }
    }

    private void toHelp() {
        viewModel.getHelpPics(mContext, true);
    }

    /**
     * true shows the grid and hides the pager block; false does the reverse. Each call logs an
     * event, persists the choice and syncs the toggle.
     */
    private void changeMode(boolean isSmall) {
        if (isSmall) {
            MobAgentUtils.addAgent(mContext, 3, "familyletter_switch_small");
            llBig.setVisibility(View.GONE);
            rvSmall.setVisibility(View.VISIBLE);
        } else {
            MobAgentUtils.addAgent(mContext, 3, "familyletter_switch_big");
            rvSmall.setVisibility(View.GONE);
            llBig.setVisibility(View.VISIBLE);
        }
        APPSharedUtils.setLastMode(mContext, isSmall);
        ivChangeMode.setSelected(isSmall);
    }

    /**
     * Both actions trigger the same reload of book types without the initial flag.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((mContext.getPackageName() + ".Publish").equals(intent.getAction())) {
                viewModel.getBookTypeInfos(mContext, false);
            } else if ((getPackageName() + ".Refresh.BookList").equals(intent.getAction())) {
                viewModel.getBookTypeInfos(mContext, false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters through the same application-context manager used for registration, before
        // the base class tears down.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * position indexes bookTypeList. An entry with id 0 opens the drafts list. A type with a total
     * of 0 or less opens the editor directly. Otherwise the unread mark is cleared and both views
     * are refreshed so the badge disappears, and then the book list opens.
     */
    @Override
    public void onItemClick(View view, int position) {
        BookTypeInfo bookTypeInfo = bookTypeList.get(position);
        MobAgentUtils.addAgent(mContext, 3, "familyletter_check",
                new Pair<String, String>("familyletter_type", bookTypeInfo.getTitle()));
        if (bookTypeInfo.getId() == 0) {
            DraftListActivity.startSelf(mContext, bookTypeInfo);
        } else {
            if(bookTypeInfo.getTotal() <= 0){
                FamilyBookEditActivity.startSelf(mContext, bookTypeInfo.getId(), bookTypeInfo.getTitle());
            }else {
                bookTypeInfo.setUnread(false);
                familyBookMainAdapter.notifyDataSetChanged();
                vpBig.getAdapter().notifyDataSetChanged();
                BookListActivity.startSelf(mContext, bookTypeInfo.getId(), bookTypeInfo.getTitle());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When getFirstXX returns true for this key, the key is stored right away and the tip
        // popup is anchored to the help button.
        if (APPSharedUtils.getFirstXX(mContext, "FIRST_FAMILY_BOOK")) {
            APPSharedUtils.setFirstXX(mContext, "FIRST_FAMILY_BOOK");
            showHelpTips(findViewById(R.id.iv_help));
        }
    }

    private void showBookMarks(){
        // Works on a copy, so removing the drafts entry leaves bookTypeList untouched.
        final List<BookTypeInfo> datas = new ArrayList<>();
        datas.addAll(bookTypeList);
        // Leave out the drafts entry (id 0)
        if (!datas.isEmpty()) {
            // The index advances only when nothing is removed, so consecutive matches are not
            // skipped. For example, ids [0, 0, 3] are removed at i = 0 twice, leaving [3].
            for(int i = 0;i < datas.size();) {
                if (datas.get(i).getId() == 0) {
                    datas.remove(i);
                    continue;
                }
                i++;
            }
        }

        // Bottom dialog allowing a single selection, laid out in three columns with at most two
        // rows shown, a width factor of 1 and wrapped height.
        bookMarksDialog = ListADialog.newBuilder(BookTypeInfo.class)
                .with(mContext)
                .layoutId(R.layout.dialog_marks1)
                .gravity(Gravity.BOTTOM)
                .recyclerViewId(R.id.rv)
                .fillDatas(datas)
                .bindItem(R.layout.layout_item_book_marks, new DataBinder<BookTypeInfo>() {
                    @Override
                    public void bind(View dialogView, RecyclerView.ViewHolder holder, BookTypeInfo datum) {
                        ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
                        TextView title = holder.itemView.findViewById(R.id.tv_title);
                        GlideMediaUtil.loadIcon(mContext, datum.getIcon_url(), R.mipmap.default_img, icon);
                        title.setText(datum.getTitle());
                    }
                })
                .maxSelectedCount(1)
                .spanCount(3)
                .maxRowsShow(2)
                .size(1f, WindowManager.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.tv_cancel, null)
                .withOnItemClickListener(new com.cyteno.dialog.list.OnItemClickListener() {
                    @Override
                    public void onItemClick(View dialogView, int selectPosition) {
                        // selectPosition indexes the filtered datas, not bookTypeList, so removing
                        // the drafts entry does not shift which type is opened.
                        bookMarksDialog.dismissDialog();
                        BookTypeInfo bookTypeInfo = datas.get(selectPosition);
                        FamilyBookEditActivity.startSelf(mContext, bookTypeInfo.getId(), bookTypeInfo.getTitle());
                        MobAgentUtils.addAgent(mContext, 3, "familyletter_write_type",
                                new Pair<String, String>("familyletter_type", bookTypeInfo.getTitle()));
                    }
                })
                .create();
        bookMarksDialog.show();
    }

    /**
     * view.post queues the popup on the view's message queue, so it runs after the current resume
     * pass instead of inside it.
     */
    private void showHelpTips(final View view){
        view.post(new Runnable() {
            @Override
            public void run() {
                PopupWin.newBuilder().with(mContext)
                        .layoutId(R.layout.dialog_family_book_main_tips)
                        .anchor(view)
                        .create().showAsDropDown();
            }
        });
    }
}
