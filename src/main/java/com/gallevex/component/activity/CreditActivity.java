/*
 * Shows a points page: the current point total, a list of new-user tasks, a list of daily tasks
 * and a two-column grid of goods, all inside one scroll view. On each resume, initData observes
 * the CreditModel's LiveData and asks the model to fetch; every non-null CreditEntity it emits
 * fills the three adapters. A task button either opens another screen or calls preformTask or
 * getReceiveTask, and both of those, on success, ask the model to fetch again so the observer
 * redraws the lists. initData relies on creditModel, which initViews creates. Leaving the page
 * broadcasts a local refresh intent.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.CreditEntity;
import com.gallevex.controller.AlbumController;
import com.gallevex.controller.PublishStartController;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.PushIntentUtils;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.viewmodel.CreditModel;
import com.gallevex.widget.recyclerview.LinearDivider;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One onClick serves every header control, so the two title-bar variants share the same handlers
 * by listing their ids together.
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CreditActivity";
    //控件
    public TextView currentCreditCountTV, newUserTaskTV;
    /**
     * The two task lists use CreditTaskAdapter; projectList holds the goods grid.
     */
    public RecyclerView newUserTaskList, everyDayTaskList, projectList;
    public NestedScrollView mScrollView;
    /**
     * titleBar is shown near the top of the scroll and titleBar2 with its divider line further
     * down; only one of them is visible at a time.
     */
    public FrameLayout titleBar, titleBar2;
    public View titleBarLine2;
    //变量
    public CreditModel creditModel;
    /**
     * Last non-null entity from the model. It is null until the first result arrives, so the shop
     * and rules links do nothing before then.
     */
    public CreditEntity mCreditEntity;
    public CreditTaskAdapter newUserTaskAdapter, everyDayTaskAdapter;
    public CreditGoodAdapter creditGoodAdapter;


    /**
     * Starts the page with no extras.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, CreditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Object layout() {
        return R.layout.activity_credit;
    }

    @Override
    public void initViews(View view) {

        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();

        //初始化控件
        currentCreditCountTV = findViewById(R.id.currentCreditCountTV);
        newUserTaskTV = findViewById(R.id.newUserTaskTV);

        newUserTaskList = findViewById(R.id.newUserTaskList);
        everyDayTaskList = findViewById(R.id.everyDayTaskList);
        projectList = findViewById(R.id.projectList);
        mScrollView = findViewById(R.id.mScrollView);

        titleBar = findViewById(R.id.titleBar);
        titleBar2 = findViewById(R.id.titleBar2);
        titleBarLine2 = findViewById(R.id.titleBarLine2);

        //点击事件
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.backIV2).setOnClickListener(this);
        findViewById(R.id.descTV).setOnClickListener(this);
        findViewById(R.id.descTV2).setOnClickListener(this);
        findViewById(R.id.creditShopLL).setOnClickListener(this);
        findViewById(R.id.moreShopTV).setOnClickListener(this);
        findViewById(R.id.creditRecordLL).setOnClickListener(this);

        //新人任务
        GridLayoutManager newUserLayoutManager = new GridLayoutManager(mContext, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        newUserTaskList.setLayoutManager(newUserLayoutManager);
        newUserTaskList.addItemDecoration(new LinearDivider(mContext, 1, 1, Color.parseColor("#f3f4f8")));
        newUserTaskAdapter = new CreditTaskAdapter(mContext);
        newUserTaskList.setAdapter(newUserTaskAdapter);

        //每天任务
        GridLayoutManager everyDayLayoutManager = new GridLayoutManager(mContext, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        everyDayTaskList.setLayoutManager(everyDayLayoutManager);
        everyDayTaskList.addItemDecoration(new LinearDivider(mContext, 1, 1, Color.parseColor("#f3f4f8")));
        everyDayTaskAdapter = new CreditTaskAdapter(mContext);
        everyDayTaskList.setAdapter(everyDayTaskAdapter);

        //项目列表任务
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        projectList.setLayoutManager(layoutManager);
        creditGoodAdapter = new CreditGoodAdapter(mContext);
        projectList.setAdapter(creditGoodAdapter);

        //顶部动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The threshold is in pixels of vertical scroll. For example, scrollY 79 keeps
                    // titleBar; scrollY 80 hides it and shows titleBar2 with its line, and
                    // scrolling back under 80 reverses the swap.
                    if (scrollY >= 80) {
                        titleBar.setVisibility(View.GONE);
                        titleBar2.setVisibility(View.VISIBLE);
                        titleBarLine2.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.VISIBLE);
                        titleBar2.setVisibility(View.GONE);
                        titleBarLine2.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The factory passes the Application into CreditModel. ViewModelProviders keeps one
        // instance per activity across configuration changes.
        creditModel = ViewModelProviders.of(this, new CreditModel.Factory(getApplication())).get(CreditModel.class);
    }

    /**
     * Nothing is loaded here; fetching happens in initData on every resume.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onBackPressed() {
        //发送广播刷新全部
        Intent intent = new Intent(getPackageName() + ".RefreshAll");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIV:
            case R.id.backIV2:
                onBackPressed();
                break;
            case R.id.creditShopLL:
            case R.id.moreShopTV:
                // The shop and rules URLs come from the fetched entity, so these clicks are
                // ignored until data has loaded.
                if (mCreditEntity != null) {
                    MessageUtils.openDetail(mContext, "", mCreditEntity.getShopUrl());
                }
                break;
            case R.id.descTV:
            case R.id.descTV2:
                if (mCreditEntity != null) {
                    MessageUtils.openDetail(mContext, "", mCreditEntity.getRulesUrl());
                }
                break;
            case R.id.creditRecordLL:
                // Opens the scores screen through its companion object; it does not depend on
                // loaded data.
                MyScoresActivity.Companion.newInstance(mContext);
                break;
        }
    }


    /**
     * Registers an observer tied to this activity's lifecycle, then asks the model to fetch. The
     * result arrives later through onChanged.
     */
    public void initData() {

        creditModel.getCreditObservable().observe(this, new Observer<CreditEntity>() {
            @Override
            public void onChanged(CreditEntity creditEntity) {
                // Runs before the null check, so even a null emission scrolls the page back to the
                // top.
                mScrollView.fullScroll(View.FOCUS_UP);
                if (creditEntity == null) return;
                mCreditEntity = creditEntity;

                //新人任务
                if (creditEntity.getNoviceTask() == null ||
                        creditEntity.getNoviceTask().size() == 0) {
                    // Hides the new-user heading when the list is null or empty; the adapter still
                    // gets that list below.
                    newUserTaskTV.setVisibility(View.GONE);
                }

                //设置当前积分
                currentCreditCountTV.setText(creditEntity.getUserIntegral());
                //新人任务
                newUserTaskAdapter.setDataList(creditEntity.getNoviceTask());
                //每日任务
                everyDayTaskAdapter.setDataList(creditEntity.getDailyTask());
                //积分兑换
                creditGoodAdapter.setDataList(creditEntity.getGoods());
            }
        });

        //请求数据
        creditModel.getCredit(mContext);
    }

    /**
     * Used by both task lists. Each row shows icon, name, point reward and an action button whose
     * text, background and click action depend on the task's status and taskId.
     */
    public class CreditTaskAdapter extends ListBaseAdapter<CreditEntity.TaskEntity> {

        public CreditTaskAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_adapter_credit_task;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {

            CreditEntity.TaskEntity task = mDataList.get(position);

            ImageView iconIV = (ImageView) holder.getView(R.id.iconIV);
            TextView titleTV = (TextView) holder.getView(R.id.titleTV);
            TextView creditCountTV = (TextView) holder.getView(R.id.creditCountTV);
            TextView finishTV = (TextView) holder.getView(R.id.finishTV);

            // Status "0" means not done, and the label is chosen by taskId; "1" means ready to
            // claim; "2" means done.
            switch (task.getStatus()) {
                case "0":
                    //未完成
                    switch (task.getTaskId()) {
                        //新人任务
                        case "1":
                            finishTV.setText("去完善");
                            break;
                        //每天任务
                        case "2":
                            finishTV.setText("签到");
                            break;
                        case "3":
                            finishTV.setText("去邀请");
                            break;
                        case "4":
                        case "7":
                            finishTV.setText("去发布");
                            break;
                        case "5":
                        case "6":
                            finishTV.setText("去社区");
                            break;
                        case "8":
                            finishTV.setText("去看看");
                            break;
                    }
                    finishTV.setBackgroundResource(R.mipmap.bg_btn_unfinish);
                    break;
                case "1":
                    //等待领取
                    finishTV.setText("领取");
                    finishTV.setBackgroundResource(R.mipmap.bg_btn_finishing);
                    break;
                case "2":
                    //已完成
                    finishTV.setText("已完成");
                    finishTV.setBackgroundResource(R.mipmap.bg_btn_finish);
                    break;
            }

            // R.mipmap.icon_mine_credit is passed along with the image URL to GlideUtil.
            GlideUtil.loadImage(mContext, task.getImg(), iconIV, R.mipmap.icon_mine_credit);
            titleTV.setText(task.getName());
            // For example, an integral of 10 shows as "积分 +10".
            creditCountTV.setText("积分 +" + task.getIntegral());

            //按钮点击
            finishTV.setOnClickListener(v -> {

                if ("0".equals(task.getStatus())) {
                    switch (task.getTaskId()) {
                        case "1":
                            //完善用户信息
                            MobAgentUtils.addAgent(mContext, 3, "new_misssion_CompleteInformation");
                            UserInfoEditActivity.newInstance(mContext);
                            break;
                        case "2":
                            MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_Sign");
                            // Task "2" is completed right here by a server call and needs no other
                            // screen. The model refetches when the call succeeds.
                            preformTask(task.getTaskId());
                            break;
                        case "3":
                            MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_IntiveNewPeople");
                            ShareUtils.inviteFamiliesToWechat(mContext, UserConfigs.getInstance().getHomeId(), UserConfigs.getInstance().getFamilyName());
                            break;
                        case "4":
                            MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_ReleasePhoto");
                            PublishStartController.startPublish(mContext);
                            break;
                        case "7":
                            MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_gallery");
                            AlbumController.startAlbum(mContext);
                            break;
                        case "8":
                            MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_video");
                            // Opens the top activity with the same arguments as tasks "5" and "6".
                            // It then also sends a local broadcast whose action is the package
                            // name plus ".DiscoveryVideos".
                            PushIntentUtils.openTopActivity(mContext, 1, false, true);
                            Intent intent = new Intent(getPackageName() + ".DiscoveryVideos");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            break;
                        case "5":
                        case "6":
                            // Tasks "5" and "6" open the same screen; only the analytics event
                            // differs.
                            if (task.getTaskId().equals("5"))
                                MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_Praise");
                            if (task.getTaskId().equals("6"))
                                MobAgentUtils.addAgent(mContext, 3, "everyday_misssion_Comment");
                            PushIntentUtils.openTopActivity(mContext, 1, false, true);
                            break;
                    }
                } else if ("1".equals(task.getStatus())) {
                    MobAgentUtils.addAgent(mContext, 3, "integration_get");
                    // Claiming sends the task's recordId, not its taskId. On success the list is
                    // refetched.
                    getReceiveTask(task.getRecordId());
                }
            });
        }
    }

    /**
     * Binds each good's image, name and price, and makes the whole row open the good's URL.
     */
    public class CreditGoodAdapter extends ListBaseAdapter<CreditEntity.Good> {

        public CreditGoodAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_adapter_credit_good;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {

            CreditEntity.Good goodInfo = mDataList.get(position);

            ImageView imgIV = (ImageView) holder.getView(R.id.imgIV);
            TextView titleTV = (TextView) holder.getView(R.id.titleTV);
            TextView creditCountTV = (TextView) holder.getView(R.id.creditCountTV);

            GlideUtil.loadImage(mContext, goodInfo.getImg(), imgIV, R.mipmap.default_good);
            titleTV.setText(goodInfo.getName());
            // For example, an integral of 500 shows as "500积分".
            creditCountTV.setText(goodInfo.getIntegral() + "积分");

            // The listener is set on the whole item view, so a tap anywhere on the cell opens the
            // good.
            holder.itemView.setOnClickListener(v -> {
                MobAgentUtils.addAgent(mContext, 3, "integration_RecommendCommodity");
                MessageUtils.openDetail(mContext, "", goodInfo.getUrl());
            });
        }
    }

    /**
     * Sends the task id to the server. The request runs on the IO scheduler, and callbacks run on
     * the main thread, so they can touch views. On success the model fetches again, and the
     * observer updates the point total and task buttons.
     */
    public void preformTask(String taskID) {
        RetrofitManager.getRetrofit().create(IAppApi.class).getPerformTask(taskID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> baseEntity) {
                        creditModel.getCredit(mContext);

                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> baseEntity) {
                        // A server-side error shows the server's message as a toast and logs it
                        // with TAG in front.
                        AppToast.makeShortToast(context, baseEntity.getMessage());
                        LogUtil.e(TAG + baseEntity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean isNetWorkError) {
                        // Only network errors show a toast. Other failures end without any
                        // message.
                        if (isNetWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * Claims a finished task's reward by its record id. Threading, refetch on success and error
     * handling are the same as in preformTask.
     */
    public void getReceiveTask(String record) {
        RetrofitManager.getRetrofit().create(IAppApi.class).getReceiveTask(record)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> baseEntity) {
                        creditModel.getCredit(mContext);
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> baseEntity) {
                        AppToast.makeShortToast(context, baseEntity.getMessage());
                        LogUtil.e(TAG + baseEntity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean isNetWorkError) {
                        if (isNetWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a screen opened by a task button fetches fresh
        // data.
        initData();
        MobAgentUtils.pageStart("积分页面");
    }

}
