/*
 * Publishes a discovery post: publish collects only the inputs that are present into a
 * string-keyed map, sends it through IDiscoveryApi, and on success posts a result code into
 * mPublishResultObservable. A progress dialog is shown first when isLinkUrl is true and cancelled
 * in both callbacks. The posted code tells the screen whether categories were attached: 1 when
 * cateIds has at least one element, 2 otherwise.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gallevex.http.IDiscoveryApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.ProgressDialog;
import com.gallevex.util.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryPublishViewModel extends PublishViewModel {

    /**
     * Set only on success, to 1 or 2; failures leave it unchanged, so observers see no new value
     * on error.
     */
    public final MutableLiveData<Integer> mPublishResultObservable = new MutableLiveData<>();

    public static class Factory implements ViewModelProvider.Factory {
        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        /**
         * Ignores modelClass and casts unchecked, so only DiscoveryPublishViewModel should be
         * requested through this factory.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new DiscoveryPublishViewModel(application);
        }
    }

    public DiscoveryPublishViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getPublishResultObservable() {
        return mPublishResultObservable;
    }

    /**
     * Empty strings, null arrays and a non-positive videoId are left out of the request map, while
     * isVote is always sent under inter.
     */
    public void publish(Context context, String userId, String content, String[] details,
                        Integer[] cateIds, String title, int videoId, Map<String, String> audioMap,
                        int isVote, boolean isLinkUrl) {
        if (isLinkUrl) ProgressDialog.show(context, false, "发布中");

        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("contentTitle", userId);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (details != null) {
            map.put("details", details);
        }
        if (cateIds != null) {
            map.put("cateIds", cateIds);
        }
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        // The id goes out under the audio_id key.
        if (videoId > 0) {
            map.put("audio_id", videoId);
        }
        // audioMap entries are merged after the fixed fields, so any key they share replaces the
        // earlier value; inter is put afterwards and therefore always wins over an inter entry in
        // audioMap.
        if (audioMap != null && audioMap.size() > 0)
            map.putAll(audioMap);

        map.put("inter", isVote);

        final Context appContext = context;
        final Context errorContext = context;
        RetrofitManager.getRetrofit()
                .create(IDiscoveryApi.class)
                .publish(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        ProgressDialog.cancel();
                        AppToast.showShortText(appContext, "发布成功");
                        // Example: cateIds of {4, 7} posts 1; a null or empty array posts 2.
                        if (cateIds != null && cateIds.length > 0)
                            mPublishResultObservable.setValue(1);
                        else
                            mPublishResultObservable.setValue(2);
                    }
                }, new ThrowableConsumer(context) {
                    // Only positive codes show the server message and report the error as handled
                    // by returning true; zero or negative codes return false with no toast.
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        ProgressDialog.cancel();
                        if (code > 0) {
                            AppToast.showShortText(errorContext, message);
                            return true;
                        }
                        return false;
                    }
                });
    }



}
