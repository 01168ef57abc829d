package com.gallevex.base;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

/** Shared by MainActivity and its tabs: what one side sends, the other side observes. */
public class TransmitViewModel extends ViewModel {
    /**
     * There are two separate channels, so neither side observes its own messages. LiveData keeps
     * the last value, so a new observer receives it at once.
     */
    private final MutableLiveData<TransmitterBean> fromActivity = new MutableLiveData<>();
    private final MutableLiveData<TransmitterBean> fromFragment = new MutableLiveData<>();

    /** Messages the activity sends, observed by the tabs. */
    public LiveData<TransmitterBean> getActivityObservable() { return fromActivity; }

    /** Messages the tabs send, observed by the activity. */
    public LiveData<TransmitterBean> getFragmentObservable() { return fromFragment; }

    /**
     * setValue must be called on the main thread. Observers of getActivityObservable receive the
     * bean.
     */
    public void transmitDataToFragment(TransmitterBean bean) { fromActivity.setValue(bean); }

    public void transmitDataToActivity(TransmitterBean bean) { fromFragment.setValue(bean); }

    public static class Factory implements ViewModelProvider.Factory {
        public Factory(@NonNull Application application) {
        }

        /**
         * Every requested class gets a TransmitViewModel, so this factory only serves that class.
         * The application is not used.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new TransmitViewModel();
        }
    }
}
