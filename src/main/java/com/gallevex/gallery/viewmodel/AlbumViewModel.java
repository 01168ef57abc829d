/*
 * Drives the gallery home in three stages. A media scan feeds GatherAsyncTask, which groups files
 * into folders; GatherNameAsyncTask then names those folders and records the names; and the named
 * folders are published. mObservableNewGagher carries how many leading folders are new, and
 * mObservableAlbumGagher carries the folder list. Both are set from nested callbacks, so the count
 * is published before the list. onCleared clears the AlbumManager.
 */
package com.gallevex.gallery.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.viewmodel.gather.GatherAsyncTask;
import com.gallevex.gallery.viewmodel.gather.GatherNameAsyncTask;
import com.gallevex.gallery.viewmodel.loader.AlbumManager;
import com.gallevex.gallery.viewmodel.loader.Callback;
import com.gallevex.util.log.LogUtil;
import com.gallevex.base.common.sp.SpContants;
import com.gallevex.base.common.sp.SpManager;

import java.util.List;

/**
 * gallery home
 */
public class AlbumViewModel extends AndroidViewModel {

    public final AlbumManager mAlbumManager;
    public final MutableLiveData<Integer> mObservableNewGagher;
    public final MutableLiveData<List<AlbumFolder>> mObservableAlbumGagher;

    public AlbumViewModel(Application application) {
        super(application);
        mAlbumManager = new AlbumManager(application);
        mObservableNewGagher = new MutableLiveData<>();
        mObservableAlbumGagher = new MutableLiveData<>();
    }

    public void syncAlbumInfo() {
        // Captured once, so all three logged durations count from the start of the sync, not from
        // the start of each stage.
        final long startTime = System.currentTimeMillis();
        mAlbumManager.syncAlbum(1, 1, new Callback<AlbumFile>() {
            @Override
            public void onScanCallback(List<AlbumFile> fileList) {
                LogUtil.d("sync_duration:" + (System.currentTimeMillis() - startTime));
                new GatherAsyncTask(getApplication(), fileList, new Callback<AlbumFolder>() {
                    @Override
                    public void onScanCallback(List<AlbumFolder> fileFolders) {
                        // Finds the index of the first folder not marked new, which equals the
                        // count of leading new folders. For [new, new, old], i reaches 2 and the
                        // break publishes 2. For [new, new], or for an empty list, the loop runs
                        // out and the check below publishes 2 or 0.
                        int i = 0;
                        for (; i < fileFolders.size(); i++) {
                            if (!fileFolders.get(i).isNew()) {
                                mObservableNewGagher.setValue(i);
                                break;
                            }
                        }
                        // Reached without an earlier setValue only when every folder is new, so
                        // exactly one count is published per gather.
                        if (i == fileFolders.size()) {
                            mObservableNewGagher.setValue(i);
                        }
                        LogUtil.d("gather_duration:" + (System.currentTimeMillis() - startTime));
                        new GatherNameAsyncTask(getApplication(), fileFolders, new Callback<AlbumFolder>() {
                            @Override
                            public void onScanCallback(List<AlbumFolder> fileFs) {
                                mObservableAlbumGagher.setValue(fileFs);
                                // After the folders are published, the stored new-gather count is
                                // reset to 0.
                                SpManager.getInstance(getApplication(), SpContants.SpName.SP_NAME_ALBUM).putInt(SpContants.ALBUM_NEW_GATHER_COUNT, 0);
                                LogUtil.d("gather_name_duration:" + (System.currentTimeMillis() - startTime));
                            }
                        }).execute();
                    }
                }).execute();
            }
        });
    }


    @Override
    public void onCleared() {
        super.onCleared();
        mAlbumManager.clear();
    }

    public MutableLiveData<Integer> getObservableNewGagher() {
        return mObservableNewGagher;
    }

    public MutableLiveData<List<AlbumFolder>> getObservableAlbumGagher() {
        return mObservableAlbumGagher;
    }

    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        /**
         * Ignores modelClass and always builds an AlbumViewModel, so the unchecked cast only holds
         * when that class is requested.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new AlbumViewModel(application);
        }
    }
}
