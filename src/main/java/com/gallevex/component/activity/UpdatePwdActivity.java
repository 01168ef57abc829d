/*
 * Shows the care account's name and a password field. Tapping confirm checks that the trimmed
 * input is at least 6 characters, then sends it through UserViewModel.updateCareNumber with the
 * UPDATE_USER_PWD kind and the uid from the intent. loadData observes the update answer and closes
 * the screen with a toast on the first non-null one. It uses the userViewModel that initViews
 * creates, so initViews must run first.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.UserViewModel;

/**
 * 修改密码: sets a care account's sign-in password (at least 6 characters, like at creation).
 */
public class UpdatePwdActivity extends BaseActivity {
    public EditText userPwdET;
    public UserViewModel userViewModel;

    public static void newInstance(Context context, String uid, String account) {
        context.startActivity(new Intent(context, UpdatePwdActivity.class).putExtra("uid", uid).putExtra("account", account));
    }

    @Override
    public Object layout() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle("修改密码");
        ((TextView) findViewById(R.id.userNumberTV)).setText(mIntent.getStringExtra("account"));
        userPwdET = findViewById(R.id.userPwdET);
        userViewModel = ViewModelProviders.of(this, new UserViewModel.Factory(getApplication())).get(UserViewModel.class);
        findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            // Trimming means leading or trailing spaces don't count toward the 6: "  abc12 " gives
            // "abc12", length 5, and is refused.
            String pwd = userPwdET.getText().toString().trim();
            if (pwd.length() < 6) {
                AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_name_pwd_wrong));
                return;
            }
            // Only the uid, the kind and the password are filled; every other field goes as null.
            userViewModel.updateCareNumber(mContext, UserViewModel.UPDATE_USER_PWD, mIntent.getStringExtra("uid"), null, null, null, null, null, null, null, pwd);
        });
    }

    @Override
    public void loadData() {
        userViewModel.getUpdateCareNumberObservable().observe(this, result -> {
            // A null answer is ignored, so the screen stays open until a real result arrives.
            if (result == null) return;
            AppToast.showShortText(mContext, "密码修改成功");
            finish();
        });
    }
}
