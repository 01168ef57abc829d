/*
 * Lets the user name a family, creates it on the server, and then makes it the current family in
 * both the stored and the in-memory user info. A tap on the button trims the name and refuses an
 * empty one. The request is sent on the io thread and the reply is handled on the main thread.
 * Then the forResult extra decides the next step: either the caller gets the name and id back, or
 * the home screen opens. In both cases the screen finishes.
 */
package com.gallevex.login.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.base.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.login.http.HttpLoginPostAPI;
import com.gallevex.login.http.LoginObserver;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.PushIntentUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Names a new family and creates it on the server with the user as its admin. After sign-in (newInstance)
 * the main screen opens next; started for a result, the screen returns "familyName" and "familyId".
 */
public class CreateFamilyActivity extends BaseActivity implements View.OnClickListener {
    public EditText familyNameET;
    /**
     * True only when started through newInsTanceForResult, which sets the "forResult" extra;
     * newInstance leaves it false.
     */
    private boolean forResult;

    public static void newInstance(Activity activity, int from) {
        activity.startActivity(new Intent(activity, CreateFamilyActivity.class));
    }

    /**
     * Activity and Fragment variants exist so the result comes back to whichever one started the
     * screen.
     */
    public static void newInsTanceForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CreateFamilyActivity.class).putExtra("forResult", true), requestCode);
    }

    public static void newInsTanceForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CreateFamilyActivity.class).putExtra("forResult", true), requestCode);
    }

    @Override
    public Object layout() {
        return R.layout.activity_create_family;
    }

    @Override
    public void initParams() {
        // The extra is missing when started by newInstance, so the default false applies.
        forResult = mIntent.getBooleanExtra("forResult", false);
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle(getString(R.string.txt_title_create_family));
        familyNameET = findViewById(R.id.familyNameET);
        findViewById(R.id.createBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a name made only of blanks counts as empty and no request is sent.
        String name = familyNameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppToast.showShortText(mContext, getString(R.string.txt_toast_family_name_empty));
            return;
        }
        // The request runs on the io thread and the callback runs on the main thread, because
        // created() sets the result and finishes the activity.
        RetrofitManager.getRetrofit().create(HttpLoginPostAPI.class).createFamily(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver<FamilyEntity>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<FamilyEntity> result) {
                        created(result.getData());
                    }
                });
    }

    private void created(FamilyEntity family) {
        // The new family becomes the user's current one, for this session and the next start.
        JSONObject user = JSON.parseObject(APPSharedUtils.getUserInfo(mContext));
        // If the stored user info doesn't parse, nothing is updated, but the screen still returns
        // its result or opens home.
        if (user != null) {
            user.put("homeId", family.getFamilyId());
            user.put("familyName", family.getFamilyName());
            user.put("hasFamily", true);
            APPSharedUtils.setUserInfo(mContext, user.toJSONString());
            // Reloading UserConfigs from the same JSON keeps the in-memory user in step with the
            // stored copy.
            UserConfigs.loadUserInfo(user.toJSONString());
        }
        if (forResult) {
            setResult(RESULT_OK, new Intent().putExtra("familyName", family.getFamilyName()).putExtra("familyId", family.getFamilyId()));
        } else {
            // Not started for a result, so the flow continues to the main screen.
            PushIntentUtils.openTopActivity(this, PushIntentUtils.MESSAGE_HOME);
        }
        finish();
    }
}
