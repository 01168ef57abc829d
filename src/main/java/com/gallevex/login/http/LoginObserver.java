package com.gallevex.login.http;

import android.content.Context;

import com.gallevex.login.app.LoginActivity;
import com.gallevex.net.http.base.BaseObserver;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;

/**
 * Observer of the sign-in requests: a refused sign-in shows the server's message, a network failure says
 * so, an invalid token opens the sign-in screen.
 */
public abstract class LoginObserver<T> extends BaseObserver<T> {

    public LoginObserver(Context context, boolean isShow) {
        super(context, isShow);
    }

    @Override
    public void onCodeError(BaseResultEntity<T> t) {
        // A refused sign-in shows the server's message text as it is.
        AppToast.showShortText(context, t.getMessage());
    }

    @Override
    public void onFailure(Throwable e, boolean isNetWorkError) {
        // Only two texts exist: a network failure asks the user to check the network, and anything
        // else is a generic sign-in failure.
        AppToast.showShortText(context, isNetWorkError ? "网络异常，请检查网络" : "登录失败");
    }

    @Override
    public void onTokenInvalid() {
        // Only opens the sign-in screen from this observer's context; nothing is cleared here.
        LoginActivity.newInstance(context);
    }
}
