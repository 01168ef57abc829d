/*
 * Each of the three blacklist calls builds an IChatApi request that names a server method. It runs
 * the request through request() and publishes the parsed result to one MutableLiveData for
 * observers. request runs the call on the io scheduler and handles results on the main thread,
 * unwraps the BaseBean envelope and rejects any code other than 200. Errors, including exceptions
 * thrown while parsing, go to the ThrowableConsumer. Factory lets a ViewModelProvider build the
 * model with an Application.
 */
package com.tencent.api;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.tencent.bean.BaseBean;
import com.tencent.bean.BlackBean;
import com.tencent.bean.BlackUserBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Blacklist of the chat: the list by page, whether a partner is blacked, and blacking / unblacking one.
 */
public class ChatViewModel extends AndroidViewModel {

    /**
     * The LiveData fields are public and are also returned by the getters below.
     */
    public MutableLiveData<List<BlackUserBean>> mBlackListObservable = new MutableLiveData<>();
    public MutableLiveData<Boolean> mBlackItObservable = new MutableLiveData<>();
    public MutableLiveData<BlackBean> mCheckBlackObservable = new MutableLiveData<>();

    public ChatViewModel(@NonNull Application application) {
        super(application);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns a ChatViewModel whatever modelClass asks for.
            return (T) new ChatViewModel(application);
        }
    }

    public MutableLiveData<List<BlackUserBean>> getBlackListObservable() {
        return mBlackListObservable;
    }

    public MutableLiveData<Boolean> getBlackItObservable() {
        return mBlackItObservable;
    }

    public MutableLiveData<BlackBean> getCheckBlackObservable() {
        return mCheckBlackObservable;
    }

    public void getBlackList(Context context, int page) {
        request(context, api().getBlackList("User.getBlackList", page), new Consumer<List<String>>() {
            @Override
            public void accept(List<String> info) {
                List<BlackUserBean> list = new ArrayList<>();
                // Each info element is a JSON string of one user. An empty info publishes an empty
                // list.
                for (String json : info) {
                    list.add(JSON.parseObject(json, BlackUserBean.class));
                }
                mBlackListObservable.setValue(list);
            }
        });
    }

    public void checkBlack(Context context, String touid) {
        request(context, api().checkBlack("User.checkBlack", touid), new Consumer<List<String>>() {
            @Override
            public void accept(List<String> info) {
                // Only the first info element is used, and an empty info makes get(0) throw, which
                // sends the error to the ThrowableConsumer.
                mCheckBlackObservable.setValue(JSON.parseObject(info.get(0), BlackBean.class));
            }
        });
    }

    public void blackIt(Context context, String touid) {
        request(context, api().blackIt("User.setBlack", touid), new Consumer<List<String>>() {
            @Override
            public void accept(List<String> info) {
                // This publishes true only when isblack is 1. A missing isblack reads as 0 through
                // fastjson's getIntValue and so gives false.
                mBlackItObservable.setValue(JSON.parseObject(info.get(0)).getIntValue("isblack") == 1);
            }
        });
    }

    private IChatApi api() {
        // A new API proxy is created for every request.
        return RetrofitManager.getRetrofit().create(IChatApi.class);
    }

    /** Runs the call and hands data.info to onInfo on the main thread; errors go to a ThrowableConsumer. */
    private void request(Context context, Observable<ResponseBody> call, final Consumer<List<String>> onInfo) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // Because observeOn comes before subscribe, the body is read and parsed
                        // here on the main thread.
                        BaseBean bean = JSON.parseObject(body.string(), BaseBean.class);
                        // A non-200 code becomes a CodeException with the server's code and
                        // message, and the ThrowableConsumer gets it.
                        if (bean.code != 200) throw new JsonConsumer.CodeException(bean.code, bean.message);
                        // onInfo runs on the main thread, which is why the callers can use
                        // setValue.
                        onInfo.accept(bean.getData().getInfo());
                    }
                }, new ThrowableConsumer(context));
    }
}
