/*
 * Fetches the message list and the unread message count, and clears messages, through the app's
 * Retrofit API. Each result goes into its own LiveData for the UI to observe. Every request is
 * subscribed on the IO scheduler and observed on the Android main thread, so the callbacks can
 * call setValue directly. Every failure path pushes null into the matching LiveData, so observers
 * must read null as a failed request. The clear and list requests also show the shared
 * network-error toast when the failure is a network error.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.R;
import com.gallevex.bean.MessageListEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

/**
 * @description: 消息ViewModel类
 */
public class MessageViewModel extends AndroidViewModel {
    /**
     * Prefixed straight onto the server message in error logs, with no separator.
     */
    public static final String TAG = "MessageViewModel";
    //消息列表
    public final MutableLiveData<MessageListEntity> mMessageListObservable = new MutableLiveData<>();
    //消息清空
    public final MutableLiveData<String> mClearMessageObservable = new MutableLiveData<>();
    //消息个数
    public final MutableLiveData<String> mMessageCountObservable = new MutableLiveData<>();
    
    public MessageViewModel(@NonNull Application application) {
        super(application);
    }
    
    /**
     * Asks the server to clear messageId, with the second API argument fixed at 1, and emits the
     * data string from the server's result on success.
     */
    public void clearMessage(final Context context, String messageId) {
        RetrofitManager.getRetrofit().create(IAppApi.class).clearMessage(messageId, 1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<String>(context, false) {
            @Override
            public void onSuccees(BaseResultEntity<String> singleResult) {
                mClearMessageObservable.setValue(singleResult.getData());
            }
            
            @Override
            public void onCodeError(BaseResultEntity<String> singleResult) {
                // A server code error and a transport failure both emit null, so observers can't
                // tell them apart by value. Only this code-error path shows the fixed clear-failed
                // toast and logs the server message.
                mClearMessageObservable.setValue(null);
                AppToast.makeShortToast(context, "消息清空失败");
                LogUtil.e(TAG + singleResult.getMessage());
            }
            
            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mClearMessageObservable.setValue(null);
                // Failures that are not network errors stay silent here, apart from the null
                // already emitted.
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }
    
    public MutableLiveData<String> getClearMessageObservable() {
        return mClearMessageObservable;
    }
    
    public MutableLiveData<String> getMessageCountObservable() {
        return mMessageCountObservable;
    }
    
    public void getMessageList(final Context context, Map<String, String> params) {
        // Sends params unchanged and emits the decoded MessageListEntity on success. Code errors
        // and failures emit null, with the same toast and log rules as clearMessage.
        RetrofitManager.getRetrofit().create(IAppApi.class).getMessageList(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<MessageListEntity>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<MessageListEntity> singleResult) {
                mMessageListObservable.setValue(singleResult.getData());
            }
            
            @Override
            public void onCodeError(BaseResultEntity<MessageListEntity> singleResult) {
                mMessageListObservable.setValue(null);
                AppToast.makeShortToast(context, "消息列表获取失败");
                LogUtil.e(TAG + singleResult.getMessage());
            }
            
            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mMessageListObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }
    
    public MutableLiveData<MessageListEntity> getMessageListObservable() {
        return mMessageListObservable;
    }
    
    /**
     * Uses the JsonConsumer and ThrowableConsumer pair instead of AppObserver. The user id is sent
     * with the second argument fixed at 1, and the success callback receives the decoded string
     * directly.
     */
    public void getMessageUnreadCount(Context context, String userId) {
        RetrofitManager.getRetrofit().create(IAppApi.class).getMessageUnreadCount(userId, 1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
    
                subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        mMessageCountObservable.setValue(data);
                    }
                    
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errorType, String content) throws Exception {
                        // Every error type emits null and returns true, with no toast of its own
                        // here.
                        mMessageCountObservable.setValue(null);
                        return true;
                    }
                });
    }
    
    
    /**
     * Lets ViewModelProvider build this ViewModel with the Application that the constructor needs.
     */
    public static class Factory implements ViewModelProvider.Factory {
        
        public Application application;
        
        public Factory(final Application application) {
            this.application = application;
        }
        
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns a new MessageViewModel through an unchecked
            // cast, so callers must request MessageViewModel.
            return (T) new MessageViewModel(application);
        }
    }
}
