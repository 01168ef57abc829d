/*
 * Shows one family member's profile page: a horizontal strip of all members in a family, and below
 * it the selected member's name, birthday, check-in and blessing counts, last visit home,
 * location, weather and up to four photo thumbnails. initParams reads the member uid and family
 * from the launching intent, initViews binds the views and creates both view models, and loadData
 * registers the observers before it either requests the family or uses the one passed in.
 * refreshData turns the adapter's selected index into the selected member, fills the header and
 * asks UserViewModel for that member's detail; the detail observer then fills the rest of the
 * page. Taps on the strip reselect a member, while taps on the buttons open other screens or send
 * a weather urge whose result observer shows a dialog.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.UserMemberAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.bean.UserPersonalEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.tim.ChatActivity;
import com.gallevex.util.DateUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.viewmodel.MainViewModel;
import com.gallevex.viewmodel.UserViewModel;
import com.gallevex.widget.expandtextview.ExpandableTextView;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.CenterLayoutManager;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.cyteno.dialog.common.ADialog;

/**
 * Acts as the click listener for both the member strip (onItemClick) and the buttons and photo
 * area (onClick), so one instance handles every tap on the page.
 */
public class UserMemberActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {

    public static final String TAG = "UserMemberActivity";

    public RecyclerView userMemberList;
    public TextView userNameTV;
    public TextView userBirthDayTV, pCardCountTV, blessingCountTV, homeCountTV, positionTV,
            weatherRemindTV, weatherRemindedTV, pictureCountTV, pictureAllTV, weatherDetailTV, homeDetailTV;
    public TextView createPCardTV, sendBlessingTV, checkUserDetailTV, noDataTV;
    public ExpandableTextView pCardDetailTV, blessingDetailTV;
    public RecyclerView userPictureRV;
    public LinearLayout userPictureLL;
    public View flChat;

    public UserPicAdapter userPicAdapter;
    public UserMemberAdapter userMemberAdapter;
    public CenterLayoutManager centerLayoutManager;
    /**
     * Index of the member most recently selected in the strip; onItemClick compares against it so
     * that tapping the already-selected member does not reload anything. It stays 0 when no member
     * matches mUid.
     */
    public int lastLabelIndex;

    public MainViewModel mainViewModel;
    /**
     * The whole family whose members fill the strip; it comes from the intent or from the
     * family-detail observer, and every access to users below assumes it is non-null.
     */
    public FamilyEntity currentFamily;
    /**
     * Despite the plural name this holds the single selected member entry, set in refreshData; it
     * is null until the first refreshData, which the chat click checks.
     */
    public FamiliesEntity currentFamilies;
    public String mUid; //当前传入的用户ID；如果传入的为空，则取用户自己的ID

    public UserViewModel userViewModel;
    /**
     * Latest member detail from the observer; the photo taps and the weather urge read it at click
     * time, so they act on the most recent response.
     */
    public UserPersonalEntity mUserPersonalEntity;

    /**
     * uid may be null or empty, in which case initParams falls back to the signed-in user's uid;
     * familyEntity may be null, which makes loadData fetch the family by home id instead.
     */
    public static void newInstance(Context context, String uid, FamilyEntity familyEntity) {
        Intent intent = new Intent(context, UserMemberActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("familyEntity", familyEntity);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        mUid = mIntent.getStringExtra("uid");
        currentFamily = mIntent.getParcelableExtra("familyEntity");
        // isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(mUid)) {
            mUid = UserConfigs.getInstance().getUid();
        }
    }

    @Override
    public void initViews(View contentView) {
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back_black);
        // Renders the toolbar title in bold through Html.fromHtml.
        toolbar.setTitle(Html.fromHtml("<font size='36px'><b>" + "我的家人" + "</b>"));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        //用户头像集合列表
        userMemberList = findViewById(R.id.mList);
        //成员姓名
        userNameTV = findViewById(R.id.userNameTV);
        //身份生日
        userBirthDayTV = findViewById(R.id.userBirthDayTV);

        createPCardTV = findViewById(R.id.createPCardTV);
        sendBlessingTV = findViewById(R.id.sendBlessingTV);
        checkUserDetailTV = findViewById(R.id.checkUserDetailTV);
        weatherRemindTV = findViewById(R.id.weatherRemindTV);
        weatherRemindedTV = findViewById(R.id.weatherRemindedTV);
        pCardCountTV = findViewById(R.id.pCardCountTV);
        blessingCountTV = findViewById(R.id.blessingCountTV);
        blessingDetailTV = findViewById(R.id.blessingDetailTV);
        homeCountTV = findViewById(R.id.homeCountTV);
        pCardDetailTV = findViewById(R.id.pCardDetailTV);
        homeDetailTV = findViewById(R.id.homeDetailTV);
        positionTV = findViewById(R.id.positionTV);
        weatherDetailTV = findViewById(R.id.weatherDetailTV);
        pictureCountTV = findViewById(R.id.pictureCountTV);
        pictureAllTV = findViewById(R.id.pictureAllTV);
        userPictureLL = findViewById(R.id.userPictureLL);
        userPictureRV = findViewById(R.id.userPictureRV);
        noDataTV = findViewById(R.id.noDataTV);
        createPCardTV.setOnClickListener(this);
        sendBlessingTV.setOnClickListener(this);
        checkUserDetailTV.setOnClickListener(this);
        weatherRemindTV.setOnClickListener(this);

        flChat = findViewById(R.id.fl_chat);
        flChat.setOnClickListener(this);

        // Kept as a field because onItemClick scrolls the member strip through this manager
        // directly.
        centerLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        userMemberList.setLayoutManager(centerLayoutManager);
        userMemberAdapter = new UserMemberAdapter(mContext);
        userMemberAdapter.setOnItemClickListener(this);
        userMemberList.setAdapter(userMemberAdapter);

        // Horizontal scrolling is switched off for the photo row; it never receives more than four
        // items (see the subList in the detail observer).
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        userPictureRV.setLayoutManager(linearLayoutManager);
        // Created here but only attached to userPictureRV once a detail response with photos
        // arrives.
        userPicAdapter = new UserPicAdapter(mContext);
        // Both view models are obtained through their Factory with the application and scoped to
        // this activity, so they are kept across configuration changes.
        ViewModelProvider cache = ViewModelProviders.of(this, new MainViewModel.Factory(getApplication()));
        mainViewModel = cache.get(MainViewModel.class);
        userViewModel = ViewModelProviders.of(this, new UserViewModel.Factory(getApplication())).get(UserViewModel.class);
    }

    @Override
    public Object layout() {
        return R.layout.activity_user_member;
    }

    @Override
    public void loadData() {
        // Handles a freshly fetched family: replaces currentFamily, refills the strip and selects
        // the member whose uid equals mUid. If no member matches, the adapter selection and
        // lastLabelIndex keep their previous values.
        mainViewModel.getFamilyDetailObservable().observe(this, familyEntity -> {
            if (familyEntity != null) {
                currentFamily = familyEntity;
                userMemberAdapter.setDataList(currentFamily.getUsers());
                // Example: users [A, B, C] with mUid equal to B's uid selects index 1 and sets
                // lastLabelIndex to 1, then stops at the break.
                for (int i = 0; i < currentFamily.getUsers().size(); i++) {
                    if (mUid.equals(currentFamily.getUsers().get(i).getUid())) {
                        userMemberAdapter.setSelectItem(i);
                        lastLabelIndex = i;
                        break;
                    }
                }
                // Must come after setSelectItem, because refreshData reads the selected index back
                // from the adapter.
                refreshData();
            }
        });

        // Fills the detail section for the member requested by refreshData; a null response leaves
        // the views unchanged.
        userViewModel.getUserMemberDetailObservable().observe(this, userPersonalEntity -> {
            if (userPersonalEntity == null) {
                return;
            }
            mUserPersonalEntity = userPersonalEntity;
            //开心打卡
            pCardCountTV.setText("开心打卡: " + userPersonalEntity.getClockNumber() + "次");
            //打卡类型  温暖亲情8次,感恩珍惜1次,其他0次
            StringBuffer sb = new StringBuffer();
            // Joins each check-in type as "name: count次" with ", " between entries and none after
            // the last; e.g. two types give "A: 8次, B: 1次".
            for (int i = 0; i < userPersonalEntity.getClockLists().size(); i++) {
                UserPersonalEntity.PCard pCard = userPersonalEntity.getClockLists().get(i);
                sb.append(pCard.getTypeName() + ": " + pCard.getClockNum() + "次");
                if (i != userPersonalEntity.getClockLists().size() - 1) {
                    sb.append(", ");
                }
            }
            // When the total check-in count is zero the detail line is blanked, even if the
            // per-type list has entries.
            pCardDetailTV.setText(userPersonalEntity.getClockNumber() == 0 ? "" : sb.toString());

            //收到祝福
            blessingCountTV.setText("收到祝福: " + userPersonalEntity.getBlessingNumber() + "次");
            // Same joining pattern for blessings, but with the "来自: " prefix, nickname and count
            // written together, and "、" as the separator.
            StringBuffer sbRegion = new StringBuffer();
            sbRegion.append("来自: ");
            for (int i = 0; i < userPersonalEntity.getBlessingList().size(); i++) {
                UserPersonalEntity.UserBlessing userBlessing = userPersonalEntity.getBlessingList().get(i);
                sbRegion.append(userBlessing.getNickname() + userBlessing.getNumber() + "次");
                if (i != userPersonalEntity.getBlessingList().size() - 1) {
                    sbRegion.append("、");
                }
            }
            blessingDetailTV.setText(userPersonalEntity.getBlessingNumber() == 0 ? "" : sbRegion.toString());

            //上次回家时间
            try {
                // The timestamp arrives as a string; any exception, including parseLong on null or
                // non-numeric text, falls back to the "未回家" text and logs the message.
                homeCountTV.setText("上次回家:  " + DateUtil.getDate2(Long.parseLong(userPersonalEntity.getGoHomeTimestamp())));
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
                homeCountTV.setText("上次回家: 未回家");
            }
            //最近30天回家天数和打招呼次数
            homeDetailTV.setText(TextUtils.isEmpty(userPersonalEntity.getGoHomeNumber()) || "0".equals(userPersonalEntity.getGoHomeNumber()) ? "" :
                    "最近30天: 回家" + userPersonalEntity.getGoHomeNumber() + "天，向家人打招呼" + userPersonalEntity.getSayHelloNumber() + "次");
            //地理位置

            positionTV.setText(TextUtils.isEmpty(userPersonalEntity.getPosition()) ? "" : "地理位置: " + userPersonalEntity.getPosition());
            //天气情况
            weatherDetailTV.setText(TextUtils.isEmpty(userPersonalEntity.getWeather()) ? "" : "明天天气: " + userPersonalEntity.getWeather());
            pictureCountTV.setText("照片视频: " + userPersonalEntity.getPhotoNumber() + "张");
            // A photo count that is empty or "0" hides the "see all" view and removes the click
            // listeners from both photo views, so the onClick photo branch can only be reached
            // when the count is non-zero.
            pictureAllTV.setVisibility(TextUtils.isEmpty(userPersonalEntity.getPhotoNumber()) || "0".equals(userPersonalEntity.getPhotoNumber()) ? View.GONE : View.VISIBLE);
            userPictureRV.setOnClickListener(TextUtils.isEmpty(userPersonalEntity.getPhotoNumber()) || "0".equals(userPersonalEntity.getPhotoNumber()) ? null : this);
            userPictureLL.setOnClickListener(TextUtils.isEmpty(userPersonalEntity.getPhotoNumber()) || "0".equals(userPersonalEntity.getPhotoNumber()) ? null : this);
            //如果当前选中的是自己或者地理位置为空时，不显示天气提醒
            if (currentFamily.getUsers().get(userMemberAdapter.getSelectItem()).getUid().equals(UserConfigs.getInstance().getUid())
                    || TextUtils.isEmpty(userPersonalEntity.getPosition())) {
                // The selected member is read from the adapter at the moment the response arrives,
                // not from the uid that was requested.
                weatherRemindTV.setVisibility(View.GONE);
                weatherRemindedTV.setVisibility(View.GONE);
            } else {
                // isUrge 0 shows the remind button; any other value shows the already-reminded
                // label, so exactly one of the two is visible.
                weatherRemindTV.setVisibility(userPersonalEntity.getIsUrge() == 0 ? View.VISIBLE : View.GONE);
                weatherRemindedTV.setVisibility(userPersonalEntity.getIsUrge() == 0 ? View.GONE : View.VISIBLE);
            }
            // A null or empty photo list shows the no-data text in place of the thumbnails.
            if (userPersonalEntity.getPhotoLists() == null || userPersonalEntity.getPhotoLists().size() == 0) {
                userPictureRV.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                userPictureRV.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
                // The listener is set again on every response; it reads the field
                // mUserPersonalEntity rather than the local parameter, so it uses whichever detail
                // is current when tapped.
                userPicAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (mUserPersonalEntity != null && !TextUtils.isEmpty(mUserPersonalEntity.getPhotoJumpUrl())) {
                            MessageUtils.openDetail(mContext, "album", mUserPersonalEntity.getPhotoJumpUrl());
                        }
                    }
                });
                // subList returns a view of the first four entries; e.g. six photos bind positions
                // 0 to 3 only, and four or fewer are passed whole.
                userPicAdapter.setDataList(userPersonalEntity.getPhotoLists().size() > 4 ? userPersonalEntity.getPhotoLists().subList(0, 4) : userPersonalEntity.getPhotoLists());
                userPictureRV.setAdapter(userPicAdapter);
            }
        });

        // Result of sendUrge: a null or empty message is ignored; otherwise a success dialog is
        // shown and the buttons switch to the reminded state, the same state a non-zero isUrge
        // produces.
        userViewModel.getSendUrgeObservable().observe(this, msg -> {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            showUrgeSuccessDialog("叮嘱已发送", msg);
            weatherRemindTV.setVisibility(View.GONE);
            weatherRemindedTV.setVisibility(View.VISIBLE);
        });

        // Without a family from the intent, the family is fetched by the stored home id and
        // handled by the observer registered above; otherwise the passed family is used directly,
        // with the same uid lookup plus a scroll to the match.
        if (currentFamily == null) {
            mainViewModel.getFamilyDetail(mContext, UserConfigs.getInstance().getHomeId());
        } else {
            userMemberAdapter.setDataList(currentFamily.getUsers());
            for (int i = 0; i < currentFamily.getUsers().size(); i++) {
                if (mUid.equals(currentFamily.getUsers().get(i).getUid())) {
                    userMemberAdapter.setSelectItem(i);
                    userMemberList.smoothScrollToPosition(i);
                    lastLabelIndex = i;
                    break;
                }
            }
            refreshData();
        }
    }

    /**
     * Requires currentFamily to be set and the adapter's selected index to be a valid position in
     * its users list.
     */
    private void refreshData() {
        currentFamilies = currentFamily.getUsers().get(userMemberAdapter.getSelectItem());
        // The chat entry is hidden when viewing oneself and shown for anyone else.
        if (UserConfigs.getInstance().getUid().equals(currentFamilies.getUid())) {
            flChat.setVisibility(View.GONE);
        } else if (flChat.getVisibility() != View.VISIBLE) {
            flChat.setVisibility(View.VISIBLE);
        }
        userNameTV.setText(currentFamilies.getNickname());

        //农历生日不为空时显示农历生日，否则显示公历生日
        userBirthDayTV.setText(TextUtils.isEmpty(currentFamilies.getLunarBirthday()) ? ("公历: " + currentFamilies.getBirthday()) : ("农历: " + currentFamilies.getLunarBirthday()));
        // Hidden only when both birthdays are empty; the line above prefers the lunar date
        // whenever it is present.
        userBirthDayTV.setVisibility(TextUtils.isEmpty(currentFamilies.getBirthday()) && TextUtils.isEmpty(currentFamilies.getLunarBirthday()) ? View.GONE : View.VISIBLE);
        // The blessing, weather-remind and check-in buttons are hidden when the selected member is
        // the signed-in user; for others, the weatherRemindTV visibility set here is overridden
        // again once the detail response arrives.
        sendBlessingTV.setVisibility(currentFamilies.getUid().equals(UserConfigs.getInstance().getUid()) ? View.GONE : View.VISIBLE);
        weatherRemindTV.setVisibility(currentFamilies.getUid().equals(UserConfigs.getInstance().getUid()) ? View.GONE : View.VISIBLE);
        createPCardTV.setVisibility(currentFamilies.getUid().equals(UserConfigs.getInstance().getUid()) ? View.GONE : View.VISIBLE);
        LogUtil.e(TAG + "entity.getUid=" + currentFamilies.getUid() + ",this.Uid=" + UserConfigs.getInstance().getUid());
        // The response comes back through the member-detail observer registered in loadData.
        userViewModel.getUserMemberDetail(mContext, currentFamilies.getUid(), currentFamily.getFamilyId());
    }

    @Override
    public void onItemClick(View view, int position) {
        // refreshData reads the selection from the adapter rather than from position, so it relies
        // on the adapter's selection already matching the tapped position; a repeat tap on the
        // current member only updates lastLabelIndex.
        if (position != lastLabelIndex) {
            // A new empty RecyclerView.State is passed because the manager is called directly
            // rather than through the RecyclerView.
            centerLayoutManager.smoothScrollToPosition(userMemberList, new RecyclerView.State(), position);
            refreshData();
        }
        lastLabelIndex = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result reloads the selected member's detail; cancelled or failed
        // results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Each branch first records an event key through MobAgentUtils with code 3, then acts on
        // the member currently selected in the adapter.
        switch (v.getId()) {
            case R.id.createPCardTV:
                MobAgentUtils.addAgent(mContext, 3, "people_check_button");
                // Passes the whole selected member entry, while the blessing and dynamic screens
                // receive only its uid.
                CreatePCardActivity1.newInstance(mContext, currentFamily.getUsers().get(userMemberAdapter.getSelectItem()));
                break;

            case R.id.sendBlessingTV:
                MobAgentUtils.addAgent(mContext, 3, "people_bless_button");
                BlessingActivity.newInstance(UserMemberActivity.this, currentFamily.getUsers().get(userMemberAdapter.getSelectItem()).getUid());
                break;

            case R.id.checkUserDetailTV:
                MobAgentUtils.addAgent(mContext, 3, "people_feed_button");
                UserDynamicActivity.newInstance(mContext, currentFamily.getUsers().get(userMemberAdapter.getSelectItem()).getUid());
                break;

            // The container and the list share one handler; their listeners exist only while the
            // photo count is non-zero.
            case R.id.userPictureLL:
            case R.id.userPictureRV:
                MobAgentUtils.addAgent(mContext, 3, "people_photo_button");
                if (mUserPersonalEntity != null && !TextUtils.isEmpty(mUserPersonalEntity.getPhotoJumpUrl())) {
                    MessageUtils.openDetail(mContext, "album", mUserPersonalEntity.getPhotoJumpUrl());
                }
                break;

            case R.id.weatherRemindTV:
                MobAgentUtils.addAgent(mContext, 3, "people_weather_button");
                if (mUserPersonalEntity != null) {
                    // Nothing is sent until a detail response has arrived. The name comes from the
                    // text shown in userNameTV, and the position and weather come from the latest
                    // detail.
                    userViewModel.sendUrge(mContext, userNameTV.getText().toString(), currentFamily.getFamilyId(), currentFamily.getUsers().get(userMemberAdapter.getSelectItem()).getUid(),
                            mUserPersonalEntity.getPosition(), mUserPersonalEntity.getWeather());
                }
                break;
            case R.id.fl_chat:
                MobAgentUtils.addAgent(mContext, 3, "im_chatbutton");
                // With no member selected yet, the tap is ignored after the event has been
                // recorded.
                if (currentFamilies == null) {
                    return;
                }
                ChatActivity.startChat(mContext, currentFamilies.getNickname(), currentFamilies.getUid(), true);
                break;
        }
    }

    private void showUrgeSuccessDialog(String title, String content) {
        // Builds a one-button dialog: the confirm view is hidden, the cancel view is relabelled
        // with a null click listener, it is centred, and touching outside does not dismiss it.
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.confirmTV, View.GONE)
                .viewText(R.id.contentTV, content)
                .viewText(R.id.titleTV, title)
                .viewTextColor(R.id.cancelTV, getResources().getColor(R.color.color_576B93))
                .size(.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yesup))
                .viewText(R.id.cancelTV, "好的")
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page start on every resume, including returns from screens opened here.
        MobAgentUtils.pageStart("个人成员页面");
    }

    /**
     * Binds each URL string in the photo list to a thumbnail, with a play icon on entries that
     * look like videos.
     */
    public class UserPicAdapter extends ListBaseAdapter<String> {

        public UserPicAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_adapter_user_member_pic;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            String imgUrl = mDataList.get(position);
            ImageView picIV = holder.getView(R.id.picIV);
            ImageView playIV = holder.getView(R.id.playIconIV);
            // Loads the URL into picIV, with a default picture resource passed as the fallback
            // image.
            GlideUtil.loadImage(mContext, imgUrl, picIV, R.mipmap.icon_default_user_pic);
            // The emptiness check guards against a null URL before the case-sensitive substring
            // test; e.g. a URL with "/video/" in its path shows the play icon, while one without
            // hides it.
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("video")) {
                playIV.setVisibility(View.VISIBLE);
            } else {
                playIV.setVisibility(View.GONE);
            }
        }
    }
}
