/*
 * Observes an image upload started by MainFragment and chains a second request from its result. A
 * successful upload with data passes the user's home id and the returned url to
 * IAppApi.updateFamily on an io thread, observed on the main thread. MainFragment$36$1 then shows
 * the new image and MainFragment$36$2 reports errors. A server error code shows an upload-failed
 * toast and logs the message.
 */
package com.gallevex.component.fragment;

import android.content.Context;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainFragment$36 extends AppObserver<UploadFileResponseBean> {
    public final MainFragment fragment;

    public MainFragment$36(MainFragment fragment, Context context, boolean isShowDialog) {
        super(context, isShowDialog);
        this.fragment = fragment;
    }

    @Override
    public void onCodeError(BaseResultEntity<UploadFileResponseBean> entity) {
        AppToast.makeShortToast(this.context, this.fragment.getResources().getString(R.string.txt_toast_img_upload_failed));
        LogUtil.e(entity.getMessage());
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetWorkError) {
        // Logged before the check, so every failure is recorded even when no toast appears.
        LogUtil.e(throwable.getMessage());
        // The network error toast appears only when isNetWorkError is true; the error is always logged.
        if(isNetWorkError) {
            Toast.makeText(this.fragment.mContext, this.fragment.mContext.getResources().getString(R.string.txt_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccees(BaseResultEntity<UploadFileResponseBean> entity) {
        // A success without data does nothing: no update request and no toast.
        if(entity != null && entity.getData() != null) {
            String url = entity.getData().getUrl();
            RetrofitManager.getRetrofit().create(IAppApi.class).updateFamily(UserConfigs.getInstance().getHomeId(), url, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MainFragment$36$1(this, this.context, entity, url), new MainFragment$36$2(this, this.context));
        }
    }
}
