/*
 * Signs the user in with account and password, and provides the shared login request that
 * LoginActivity also uses for WeChat sign-in. The form is checked locally before anything is sent:
 * both fields non-blank and at least six characters after trimming, and the agreement box ticked.
 * login sends device, push and channel details with the credentials on an IO thread. Back on the
 * main thread it stores the returned user, loads it into UserConfigs, and opens either family
 * creation or the top screen before closing the calling activity.
 */
package com.gallevex.login.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.login.http.HttpLoginPostAPI;
import com.gallevex.login.http.LoginObserver;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.util.PushIntentUtils;
import com.gallevex.util.SystemUtil;
import com.gallevex.widget.imageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginByPwdActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginByPwdActivity";

    public CircleImageView logoImg;
    public EditText userNameET;
    public EditText userPwdET;
    public TextView loginBtn;
    public TextView weChatLoginTV;
    public TextView userAgreementTV;
    public TextView privacyPolicyTV;
    public CheckBox selectCB;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, LoginByPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews(View root) {
        setStatusBar(true,0);
        getTitleBarHelper().hideTitleBar();

        logoImg = (CircleImageView) findViewById(R.id.logoImg);
        userNameET = (EditText) findViewById(R.id.userNameET);
        userPwdET = (EditText) findViewById(R.id.userPwdET);
        loginBtn = (TextView) findViewById(R.id.loginBtn);
        weChatLoginTV = (TextView) findViewById(R.id.weChatLoginTV);
        userAgreementTV = (TextView) findViewById(R.id.userAgreementTV);
        privacyPolicyTV = (TextView) findViewById(R.id.privacyPolicyTV);
        selectCB = (CheckBox) findViewById(R.id.selectCB);


        logoImg.setOnClickListener(this);
        userAgreementTV.setOnClickListener(this);
        privacyPolicyTV.setOnClickListener(this);
        weChatLoginTV.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // Tapping the background hides the soft keyboard, using userNameET as the reference view.
        findViewById(R.id.rl_container).setOnClickListener(v -> {
            //隐藏掉某个界面的输入法
            CommonUtil.hideSoftInput(mContext, userNameET);
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_login_bypwd;
    }

    @Override
    public void loadData() {
        //设置下划线，抗锯齿
        userAgreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags cleared the other paint flags, so anti-aliasing is turned back on after it.
        userAgreementTV.getPaint().setAntiAlias(true);
        privacyPolicyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTV.getPaint().setAntiAlias(true);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loginBtn) {

            // Checks run in order and the first failure shows its toast: blank fields, then
            // length, then agreement. For example, user "abc123" with password "12345" passes the
            // blank check but fails the length check, since 5 is less than 6.
            if (TextUtils.isEmpty(userNameET.getText().toString().trim()) || TextUtils.isEmpty(userPwdET.getText().toString().trim())) {
                AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_name_pwd_not_null));
            } else if (6 > userNameET.getText().toString().trim().length() || 6 > userPwdET.getText().toString().trim().length()) {
                AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_name_pwd_wrong));
            } else if (!selectCB.isChecked()) {
                AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_apply_agreement));
            } else {
                login(this, 2, userNameET.getText().toString().trim(), userPwdET.getText().toString().trim());
            }
        } else if (id == R.id.weChatLoginTV) {
            // Goes back through LoginActivity.newInstance(context), so the clear-task flag is
            // added, and closes this screen.
            LoginActivity.newInstance(mContext);
            finish();
        } else if (id == R.id.userAgreementTV) {
            UserAgreementActivity.newInstance(mContext, 1);
        } else if (id == R.id.privacyPolicyTV) {
            UserAgreementActivity.newInstance(mContext, 2);
        }
    }


    /**
     * 账号密码登录，成功后保存用户信息并跳转. LoginActivity's WeChat sign-in shares it: loginType 1, with WeChat's
     * openid and access_token for account and password (this screen sends 2).
     */
    static void login(final BaseActivity activity, int loginType, final String user, String pwd) {
        // Besides loginType and the credentials, the request sends brand and model joined by ":",
        // a pseudo-unique device id, a constant 1, the JPush registration id, the channel name and
        // a fixed version string. Work is subscribed on the IO scheduler and observed on the main
        // thread, so the callback can show toasts and start activities.
        RetrofitManager.getRetrofit()
                .create(HttpLoginPostAPI.class)
                .login(loginType,
                        Build.BRAND + ":" + Build.MODEL,
                        SystemUtil.getUniquePsuedoID(),
                        1,
                        JPushInterface.getRegistrationID(activity),
                        user,
                        pwd,
                        MobAgentUtils.getChannelName(activity),
                        "2.9.0"
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver<LoginResponseBean>(activity, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<LoginResponseBean> loginResponseBeanBaseResultEntity) {
                        // Without data, only a toast is shown and the calling activity stays open.
                        if (loginResponseBeanBaseResultEntity.getData() == null) {
                            AppToast.makeShortToast(activity, "登录失败");
                            return;
                        }
                        // logout runs before the new user's family count and info are stored.
                        APPSharedUtils.logout(activity);
                        UserInfoBean userInfoBean = loginResponseBeanBaseResultEntity.getData();
                        APPSharedUtils.setCurrentFamiliesCount(activity, userInfoBean.getFamilyUserNum());
                        String jsonStr = JSON.toJSONString(userInfoBean);
                        // UserConfigs has to be loaded before the isHasFamily check below, which
                        // reads from its instance.
                        UserConfigs.loadUserInfo(jsonStr);
                        APPSharedUtils.setUserInfo(activity, jsonStr);
                        //判断跳转页面
                        if (!UserConfigs.getInstance().isHasFamily()) {
                            CreateFamilyActivity.newInstance(activity, 1);
                        } else {
                            PushIntentUtils.openTopActivity(activity, 0);
                        }

                        // The calling activity is closed on both routes, whether that is this
                        // screen or LoginActivity.
                        activity.finish();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("账号密码登录页面");
    }
}
