/*
 * Loads one page of score records of a given type and publishes them through a single LiveData of
 * record lists. The request runs on the IO scheduler and is observed on the main thread, which
 * lets the callbacks use setValue. On any error the LiveData receives an empty list rather than
 * null, so an observer sees an error as "no records".
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.bean.RecordScoreEntity;
import com.gallevex.http.MyScoreApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class MyScoresViewModel extends ViewModel {

    public final MutableLiveData<List<RecordScoreEntity>> mRecordScoreObservable = new MutableLiveData<>();

    public MutableLiveData<List<RecordScoreEntity>> getRecordScoreObservable() {
        return mRecordScoreObservable;
    }

    public MyScoresViewModel(@NonNull Application application) {
        super();
    }

    /**
     * The argument order differs from the API call: the request takes type first, then page and
     * pageSize, so the caller's page and type must not be swapped.
     */
    public void getScoreRecordData(Context context, int page, int pageSize, int type) {
        RetrofitManager.getRetrofit().create(MyScoreApi.class).fetchScoreRecord(type, page, pageSize).
                        subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new JsonConsumer<RecordScoreEntity>(context) {
                            @Override
                            public void onSuccess(List<RecordScoreEntity> data) throws Exception {
                                mRecordScoreObservable.setValue(data);
                            }
                        }, new ThrowableConsumer(context) {
                            @Override
                            public boolean onErrorAll(int errorType, String content) throws Exception {
                                // The empty list is emitted before the error type is checked, so
                                // it reaches observers for every error. Only a positive errorType
                                // shows a toast with the server content and returns true; all
                                // other error types return false.
                                mRecordScoreObservable.setValue(new ArrayList<>());
                                if (errorType > 0) {
                                    AppToast.showShortText(context, content);
                                    return true;
                                }
                                return false;
                            }
                        });


    }


    /**
     * Lets ViewModelProvider construct MyScoresViewModel with an Application argument.
     */
    public static class Factory implements ViewModelProvider.Factory {
        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns a new MyScoresViewModel through an unchecked
            // cast, so callers must request MyScoresViewModel.
            return (T) new MyScoresViewModel(application);
        }
    }

}
