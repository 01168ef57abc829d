/*
 * Holds the file list from one media scan for album selection. syncAlbumInfo asks the AlbumManager
 * to scan, and the callback publishes the list through mObservableAlbumOri. onCleared clears the
 * manager when the ViewModel is destroyed, and the nested Factory builds the ViewModel with the
 * Application.
 */
package com.gallevex.gallery.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.viewmodel.loader.AlbumManager;
import com.gallevex.gallery.viewmodel.loader.Callback;

import java.util.List;

/**
 * album select
 */
public class AlbumSelectViewModel extends AndroidViewModel {

    public final AlbumManager mAlbumManager;
    public final MutableLiveData<List<AlbumFile>> mObservableAlbumOri;

    public AlbumSelectViewModel(Application application) {
        super(application);
        mAlbumManager = new AlbumManager(application);
        mObservableAlbumOri = new MutableLiveData<>();
    }

    /**
     * Each call starts a new scan with mode 0 and the given media type, and a later result
     * replaces the earlier one in the LiveData. setValue is only allowed on the main thread, so
     * onScanCallback has to be delivered there.
     */
    public void syncAlbumInfo(int selectMedlaType) {
        mAlbumManager.syncAlbum(0, selectMedlaType, new Callback<AlbumFile>() {
            @Override
            public void onScanCallback(List<AlbumFile> fileList) {
                mObservableAlbumOri.setValue(fileList);
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        mAlbumManager.clear();
    }

    public MutableLiveData<List<AlbumFile>> getLiveDataOri() {
        return mObservableAlbumOri;
    }

    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        /**
         * Ignores modelClass and always builds an AlbumSelectViewModel, so the unchecked cast only
         * holds when that class is requested.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new AlbumSelectViewModel(application);
        }
    }
}
