/*
 * Base RxJava observer for requests whose body is a BaseResultEntity. When isShow is set, it shows
 * the shared loading dialog on subscribe and closes it on the first result or error. It then
 * routes each result by its code: 200 goes to onSuccees, 403 to onTokenInvalid, and any other code
 * to onCodeError. Errors are split into network failures and others before they reach onFailure.
 * Exceptions thrown by subclass callbacks are caught and logged, so they never propagate into the
 * stream.
 */
package com.gallevex.net.http.base;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.gallevex.util.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * @describe http请求后可用于判断数据返回的正确错误结果，以及progressDialog的显示消失等
 */
public abstract class BaseObserver<T> implements Observer<BaseResultEntity<T>> {

    /**
     * When true, onSubscribe, onNext and onError show and close the ProgressDialog. The
     * no-argument constructor leaves this false, so no dialog is used and context may stay null.
     */
    public boolean isShow = false;
    public Context context = null;

    public BaseObserver() {
    }

    /**
     * The context must be an Activity for the dialog to appear, since ProgressDialog.show ignores
     * any other kind of context.
     */
    public BaseObserver(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    /**
     * 网络访问失败
     *
     * @param e:Throwable
     * @param isNetWorkError:boolean
     * @throws Exception
     */
    public abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    /**
     * 访问token失效
     *
     * @throws Exception
     */
    public abstract void onTokenInvalid() throws Exception;

    /**
     * 访问成功 code 为 200
     *
     * @param t:BaseResultEntity<@param t>
     * @throws Exception
     */
    public abstract void onSuccees(BaseResultEntity<T> t) throws Exception;


    /**
     * 内部错误 code！=200
     *
     * @param t
     */
    public void onCodeError(BaseResultEntity<T> t) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed before dispatching, so it is gone even if onFailure throws.
        onRequestEnd();
        try {
            // Connection refused, timeouts, NetworkErrorException and unknown hosts pass
            // isNetWorkError as true; every other throwable passes false.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onNext(BaseResultEntity<T> t) {
        // This pairs with onRequestStart from onSubscribe. ProgressDialog counts each show and
        // dismisses only when its count returns to zero.
        onRequestEnd();
        // The code field of the body, not the HTTP status, selects the callback: 200 succeeds, 403
        // means the token is invalid, and anything else is a code error.
        if (t.getCode() == 200) {
            try {
                onSuccees(t);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } else if (t.getCode() == 403) {
            try {
                onTokenInvalid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                onCodeError(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    /**
     * 网络连接前
     */
    public void onRequestStart() {
        if (isShow) {
            showProgressDialog();
        }
    }

    /**
     * 网络连接后
     */
    public void onRequestEnd() {
        if (isShow) {
            closeProgressDialog();
        }
    }

    // 显示进度框
    public void showProgressDialog() {
        ProgressDialog.show(context, false, "数据加载中...");
    }

    // 关闭进度框
    public void closeProgressDialog() {
        ProgressDialog.cancel();
    }
}
