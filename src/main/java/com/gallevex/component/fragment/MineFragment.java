/*
 * Builds the "my" tab: a profile header with avatar, nickname and following, follower and points
 * counts, a set of rows that open other screens or web pages, and a customer-service button in the
 * title bar. initParams creates the UserViewModel. loadData subscribes to it, and initData and the
 * switch-login click call into it, so initParams must run before them. exeResume repaints the page
 * from UserConfigs and asks the view model for fresh counts, which arrive through the MyValue
 * observer. Switching accounts runs from the click through switchLogin to the login observer,
 * which stores the new user info and calls exeResume again.
 */
package com.gallevex.component.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseFragment;
import com.gallevex.bean.MyValue;
import com.gallevex.component.activity.CalendarActivity;
import com.gallevex.component.activity.CareAccountActivity;
import com.gallevex.component.activity.CreditActivity;
import com.gallevex.component.activity.DiscoveryHomePageActivity;
import com.gallevex.component.activity.FamilyManagerActivity;
import com.gallevex.component.activity.FollowListActivity;
import com.gallevex.component.activity.TransparentActivity;
import com.gallevex.component.activity.UserInfoEditActivity;
import com.gallevex.component.activity.WebActivity;
import com.gallevex.login.app.UserAgreementActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.tim.BlackListActivity;
import com.gallevex.util.AppToast;
import com.gallevex.util.DensityUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.viewmodel.UserViewModel;
import com.gallevex.widget.imageview.CircleImageView;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MineFragment";
    /**
     * Created in initParams and null before it; loadData, initData and the switch-login click all
     * dereference it.
     */
    public UserViewModel userViewModel;
    /**
     * Rows bound in initViews and told apart in onClick by view id; exeResume shows or hides four
     * of them by account type.
     */
    public LinearLayout mineUserInfoLL, mineCareAccountLL, mineFamilyManagerLL
            , mineBigDayLL, mineShopLL, mineGameLL, mineShopCollectLL, mineLifeShowLL, mineHelpLL, mineCommentLL, mineShareLL;
    public CircleImageView headIV;
    public TextView userAgreementTV, privacyPolicyTV, versionTV, userNameTV, editInfoTV, switchLoginBtn;
    public TextView tvFollowingCount;
    public TextView tvFollowerCount;
    public TextView tvIntegral;

    /**
     * Returns a new fragment on each call, with no arguments set.
     */
    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public Object layout() {
        return R.layout.fragment_mine;
    }

    /**
     * 更改客服标题 黑色
     */
    private View getTextView(){
        TextView textView = new TextView(mContext);
        textView.setTextColor(getResources().getColor(R.color.gray_333333));
        textView.setTextSize(13);
        // With empty text only the tinted icon is visible; the size 13 above is in sp, the unit
        // setTextSize(float) uses.
        textView.setText("");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, unlike the icon padding below, which is converted
        // from 10 dp.
        layoutParams.rightMargin=15;
        textView.setLayoutParams(layoutParams);
        Drawable selectTitleDrawable = getResources().getDrawable(R.mipmap.icon_kf);
        selectTitleDrawable.setTint(getResources().getColor(R.color.gray_333333));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here; without bounds the icon would not be drawn.
        selectTitleDrawable.setBounds(0, 0, selectTitleDrawable.getIntrinsicWidth(), selectTitleDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(selectTitleDrawable,null, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dpToPx(mContext,10));
        textView.setTag("zhimakf");
        return textView;
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().hideTitleBack();
        getTitleBarHelper().getTitleBarRootView().setBackgroundColor(Color.WHITE);
        getTitleBarHelper().setTitle("我的");

        // Clicking the title-bar view logs the customer-service event and opens the contact URL
        // from the stored share URLs in WebActivity.
        getTitleBarHelper().addView(getTextView(), true, v -> {
            MobAgentUtils.addAgent(mContext, 3,  "click_kefu");
            WebActivity.newInstance(mContext , APPSharedUtils.getShareUrls(mContext).getContactUrl(),true,false);

        });

        // Each view reference is looked up once here; initData, exeResume and the observers assume
        // these fields are already set.
        tvFollowingCount = view.findViewById(R.id.tv_following_count);
        tvFollowerCount = view.findViewById(R.id.tv_follower_count);
        tvIntegral = view.findViewById(R.id.tv_integral);
        headIV = view.findViewById(R.id.headIV);
        mineUserInfoLL = view.findViewById(R.id.mineUserInfoLL);
        mineCareAccountLL = view.findViewById(R.id.mineCareAccountLL);
        mineFamilyManagerLL = view.findViewById(R.id.mineFamilyManagerLL);
        mineBigDayLL = view.findViewById(R.id.mineBigDayLL);
        mineShopLL = view.findViewById(R.id.mineShopLL);
        mineGameLL = view.findViewById(R.id.mineGameLL);
        mineShopCollectLL = view.findViewById(R.id.mineShopCollectLL);
        mineLifeShowLL = view.findViewById(R.id.mineLifeShowLL);
        mineHelpLL = view.findViewById(R.id.mineHelpLL);
        mineCommentLL = view.findViewById(R.id.mineCommentLL);
        mineShareLL = view.findViewById(R.id.mineShareLL);
        userAgreementTV = view.findViewById(R.id.userAgreementTV);
        privacyPolicyTV = view.findViewById(R.id.privacyPolicyTV);
        versionTV = view.findViewById(R.id.versionTV);
        userNameTV = view.findViewById(R.id.userNameTV);
        editInfoTV = view.findViewById(R.id.editInfoTV);
        switchLoginBtn = view.findViewById(R.id.switchLoginBtn);

        // All rows and links share this fragment as their listener. The last four views are not
        // kept in fields because they are only clicked, never changed.
        mineUserInfoLL.setOnClickListener(this);
        userAgreementTV.setOnClickListener(this);
        privacyPolicyTV.setOnClickListener(this);
        mineCareAccountLL.setOnClickListener(this);
        mineFamilyManagerLL.setOnClickListener(this);
        mineBigDayLL.setOnClickListener(this);
        mineShopLL.setOnClickListener(this);
        mineGameLL.setOnClickListener(this);
        mineShopCollectLL.setOnClickListener(this);
        mineLifeShowLL.setOnClickListener(this);
        mineHelpLL.setOnClickListener(this);
        mineCommentLL.setOnClickListener(this);
        mineShareLL.setOnClickListener(this);
        switchLoginBtn.setOnClickListener(this);
        view.findViewById(R.id.mineFollowing).setOnClickListener(this);
        view.findViewById(R.id.mineFollowers).setOnClickListener(this);
        view.findViewById(R.id.mineIntegral).setOnClickListener(this);
        view.findViewById(R.id.mineBlackLL).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Receives the reply to switchLogin; null means the switch failed, and then only a toast
        // is shown.
        userViewModel.getSwitchLoginObservable().observe(this, new Observer<LoginResponseBean>() {
            @Override
            public void onChanged(@Nullable LoginResponseBean loginResponseBean) {
                if (loginResponseBean == null) {
                    AppToast.makeShortToast(mContext, "登录失败");
                } else {
                    // The old session is logged out first, then the response is serialized to
                    // JSON, loaded into UserConfigs and stored, so the new account's info is
                    // written last; exeResume then repaints the page for that account.
                    APPSharedUtils.logout(mContext);
                    String loginInfo = JSON.toJSONString(loginResponseBean);
                    UserConfigs.loadUserInfo(loginInfo);
                    APPSharedUtils.setUserInfo(mContext, loginInfo);
                    exeResume();
                }
            }
        });
        // Receives the counts requested by getMyValue in initData and writes each as decimal text,
        // so 12 followers shows as "12".
        userViewModel.getMyValueObservable().observe(this, new Observer<MyValue>() {
            @Override
            public void onChanged(@Nullable MyValue myValue) {
                tvFollowingCount.setText(String.valueOf(myValue.getFollowing()));
                tvFollowerCount.setText(String.valueOf(myValue.getFollowers()));
                tvIntegral.setText(String.valueOf(myValue.getIntegral()));
            }
        });
    }

    /**
     * Avatar URL read from UserConfigs on the most recent initData call.
     */
    public String userAvatar;

    /**
     * Reads nickname and avatar from UserConfigs and requests fresh counts; the counts are shown
     * later by the MyValue observer, not here.
     */
    private void initData() {
        versionTV.setText("release v2.9.0");
        // This call replaces the text set on the line above, so this label is the one shown.
        versionTV.setText("版本:2.9.0");
        userAvatar = UserConfigs.getInstance().getAvatar();
        GlideUtil.loadImage(mContext, userAvatar, headIV, R.mipmap.families_default2);
        userNameTV.setText(UserConfigs.getInstance().getNickname());
        userViewModel.getMyValue(mContext);
    }

    @Override
    public void exeResume() {
        super.exeResume();
        MobAgentUtils.pageStart("首页-我的");
        initData();
        // Account type "2" hides the family management, care account, product collection and share
        // rows. For that type the switch button shows only when the assist uid is neither empty
        // nor "0": "0" hides it and "57" shows it.
        if ("2".equals(UserConfigs.getInstance().getAccountType())) {
            mineFamilyManagerLL.setVisibility(View.GONE);
            mineCareAccountLL.setVisibility(View.GONE);
            mineShopCollectLL.setVisibility(View.GONE);
            mineShareLL.setVisibility(View.GONE);
            switchLoginBtn.setVisibility(TextUtils.isEmpty(UserConfigs.getInstance().getAssistUid())
                    || "0".equals(UserConfigs.getInstance().getAssistUid()) ? View.GONE : View.VISIBLE);
        } else {
            // This branch restores all four rows a type "2" account hides, so they show again after
            // switching back to another account type.
            switchLoginBtn.setVisibility(View.GONE);
            mineFamilyManagerLL.setVisibility(View.VISIBLE);
            mineCareAccountLL.setVisibility(View.VISIBLE);
            mineShopCollectLL.setVisibility(View.VISIBLE);
            mineShareLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initParams() {
        super.initParams();
        // The factory takes the Application from getActivity(), so this must run while the
        // fragment is attached to an activity.
        userViewModel = ViewModelProviders.of(this, new UserViewModel.Factory(getActivity().getApplication())).get(UserViewModel.class);
    }

    @Override
    public void onClick(View v) {
        // Each case opens a screen or a URL, and most first log an event through
        // MobAgentUtils.addAgent named after the row.
        switch (v.getId()) {
            case R.id.mineUserInfoLL:
                // The fragment itself is passed here, as for the care-account and family rows,
                // while most other screens get only the context.
                UserInfoEditActivity.newInstance(mContext, this);
                break;
            case R.id.userAgreementTV:
                // The same screen opens with 1 for this link and 2 for the privacy-policy link.
                UserAgreementActivity.newInstance(mContext, 1);
                break;
            case R.id.privacyPolicyTV:
                UserAgreementActivity.newInstance(mContext, 2);
                break;

            case R.id.mineCareAccountLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_CareAccount");
                CareAccountActivity.newInstance(mContext, this);
                break;

            //家庭管理
            case R.id.mineFamilyManagerLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_ManagementFamily");
                FamilyManagerActivity.newInstance(mContext, this);
                break;

            //大日子
            case R.id.mineBigDayLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_BigDay");
                CalendarActivity.newInstance(mContext);
                break;

            //生活圈
            case R.id.mineLifeShowLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_Community");
                DiscoveryHomePageActivity.startSelf(mContext,UserConfigs.getInstance().getUid(), UserConfigs.getInstance().getLifeShowName(), UserConfigs.getInstance().getAvatar(), false);
                break;

            //家庭互助
            case R.id.mineHelpLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_Help");
                // Web rows go through MessageUtils.openMessageDetail with a URL from the stored
                // share URLs; only the game row passes "4" instead of an empty string.
                MessageUtils.openMessageDetail(mContext, "", APPSharedUtils.getShareUrls(mContext).getAppHelpUrl());
                break;
            //我的评价
            case R.id.mineCommentLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_Grade");
                TransparentActivity.newInstance(mContext, 6, null);
                break;
            //省钱
            case R.id.mineShopLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_SaveMoney");
                MessageUtils.openMessageDetail(mContext, "", APPSharedUtils.getShareUrls(mContext).getShopIndexUrl());
                break;
            //小游戏
            case R.id.mineGameLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_game");
                MessageUtils.openMessageDetail(mContext, "4", APPSharedUtils.getShareUrls(mContext).getGameCenterUrl());
                break;
            //商品收藏
            case R.id.mineShopCollectLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_Commodity");
                MessageUtils.openMessageDetail(mContext, "", APPSharedUtils.getShareUrls(mContext).getShopUrl());
                break;
            //分享
            case R.id.mineShareLL:
                MobAgentUtils.addAgent(mContext, 3,  "mine_Recommend");
                // With no common URL stored nothing is shared, though the event above has already
                // been logged.
                if (!TextUtils.isEmpty(APPSharedUtils.getShareUrls(mContext).getAppCommonUrl())) {
                    ShareUtils.shareUrlTo(mContext, APPSharedUtils.getShareUrls(mContext).getAppCommonUrl(),
                            "", "推荐一个超棒的家庭应用！"
                            , "记录、分享、发现家庭美好生活，从“吧吧吗吗”手机客户端开始！"
                            , null);
                }
                break;
            case R.id.switchLoginBtn:
                // Sends the assist uid and home id; the result comes back through the switch-login
                // observer set up in loadData.
                userViewModel.switchLogin(mContext, UserConfigs.getInstance().getAssistUid(), UserConfigs.getInstance().getHomeId());
                break;
            case R.id.mineFollowing:
                // 0 opens the following list, and 1 in the next case opens the followers list.
                FollowListActivity.start(mContext, 0);
                break;
            case R.id.mineFollowers:
                FollowListActivity.start(mContext, 1);
                break;
            case R.id.mineIntegral:
                MobAgentUtils.addAgent(mContext, 3, "mine_integration");
                CreditActivity.newInstance(mContext);
                break;
            case R.id.mineBlackLL:
                BlackListActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: any RESULT_OK, whatever its request code, rereads
        // account and counts through exeResume, while cancelled and other codes do nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                exeResume();
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page name that differs from the one exeResume logs.
        MobAgentUtils.pageStart("我的页面");
    }
}
