package com.gallevex.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

/**
 * Shared by the main activity and its fragments. Fragments observe what comes from the activity
 * (getActivityObservable), the activity observes what comes from the fragments
 * (getFragmentObservable).
 */
public class TransmitViewModel extends AndroidViewModel {

    public final MutableLiveData<TransmitterBean> mActivityObservable = new MutableLiveData<>();
    public final MutableLiveData<TransmitterBean> mFragmentObservable = new MutableLiveData<>();

    public TransmitViewModel(@NonNull Application application) {
        super(application);
    }

    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new TransmitViewModel(application);
        }
    }

    public MutableLiveData<TransmitterBean> getActivityObservable() {
        return mActivityObservable;
    }

    public MutableLiveData<TransmitterBean> getFragmentObservable() {
        return mFragmentObservable;
    }

    public void transmitDataToFragment(TransmitterBean bean) {
        mActivityObservable.setValue(bean);
    }

    public void transmitDataToActivity(TransmitterBean bean) {
        mFragmentObservable.setValue(bean);
    }
}
