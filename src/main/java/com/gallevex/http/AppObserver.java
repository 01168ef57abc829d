/*
 * Adapts the shared BaseObserver to this app: subclasses must supply the success and failure
 * callbacks, while an invalid token is handled here for all of them with a short toast asking the
 * user to log in again and a jump to the login screen.
 */
package com.gallevex.http;

import android.content.Context;

import com.gallevex.login.app.LoginActivity;
import com.gallevex.net.http.base.BaseObserver;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;

public abstract class AppObserver<T> extends BaseObserver<T> {

    public AppObserver() {
    }

    public AppObserver(Context context, boolean isShowDialog) {
        super(context, isShowDialog);
    }

    @Override
    public abstract void onSuccees(BaseResultEntity<T> data);

    @Override
    public abstract void onFailure(Throwable e, boolean isNetWorkError);

    @Override
    public void onTokenInvalid() throws Exception {
        AppToast.showShortText(context, "登录失效，请重新登陆!", 1);
        LoginActivity.newInstance(context);
    }
}
