/*
 * Loads the user's family list and a family's theme list, creates themes, checks text on the
 * server, uploads an audio file and publishes a photo post. Each result goes into its own
 * LiveData. The API requests run on the IO scheduler with their callbacks on the main thread,
 * while the audio upload is handed to RetrofitManagerUD with its own consumers. Error handling
 * differs per call. Family loading, upload and publish emit null on error; the text check always
 * emits a Boolean; theme loading and theme creation emit nothing. Toasts appear only for positive
 * error types.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.familybook.FamilyBookApi;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.util.DateUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.widget.flow.ThemeEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishViewModel extends AndroidViewModel {

    /**
     * Each LiveData below is fed by exactly one request method of this class; both publishPhoto
     * overloads end in the same mPublishObservable.
     */
    public final MutableLiveData<List<ThemeEntity>> mThemeListObservable = new MutableLiveData<>();
    public final MutableLiveData<ThemeEntity> mThemeCreateObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mPublishObservable = new MutableLiveData<>();
    public final MutableLiveData<List<FamilyEntity>> mFamilyListObservable = new MutableLiveData<>();
    public final MutableLiveData<UploadFileResponseBean> mUploadAudioObservable = new MutableLiveData<>();
    /**
     * Holds true when the text passed or the check failed without a positive error type, and false
     * only when a positive error type came back.
     */
    public final MutableLiveData<Boolean> mTextCheckObservable = new MutableLiveData<>();

    public MutableLiveData<List<FamilyEntity>> getFamilyListObservable() {
        return mFamilyListObservable;
    }

    public MutableLiveData<String> getPublishObservable() {
        return mPublishObservable;
    }

    public MutableLiveData<Boolean> getTextCheckObservable() {
        return mTextCheckObservable;
    }

    public MutableLiveData<ThemeEntity> getThemeCreateObservable() {
        return mThemeCreateObservable;
    }

    public MutableLiveData<List<ThemeEntity>> getThemeListObservable() {
        return mThemeListObservable;
    }

    public MutableLiveData<UploadFileResponseBean> getUploadAudioObservable() {
        return mUploadAudioObservable;
    }

    /**
     * familyId is parsed with Integer.parseInt before the request is built. A non-numeric or null
     * id therefore throws NumberFormatException in the caller, and no request is sent.
     */
    public void createTheme(Context context, String familyId, String themeTitle) {
        RetrofitManager.getRetrofit().create(IAppApi.class).createTheme(Integer.parseInt(familyId), themeTitle)
                       .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new JsonConsumer<ThemeEntity>(context) {
                           @Override
                           public void onSuccess(ThemeEntity data) throws Exception {
                               mThemeCreateObservable.setValue(data);
                           }
                       }, new ThrowableConsumer(context) {
                           @Override
                           public boolean onErrorAll(int errorType, String content) throws Exception {
                               // Nothing is emitted on error, so observers of
                               // mThemeCreateObservable keep their previous value. Only positive
                               // error types toast the server content and return true.
                               if (errorType > 0) {
                                   AppToast.showCustomText1(context, content);
                                   return true;
                               }
                               return false;
                           }
                       });

    }

    public PublishViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadFamilyList(Context context) {
        // Loads every family available to the current request and emits the decoded list on
        // success.
        RetrofitManager.getRetrofit().create(IAppApi.class)
                       .getFamilyList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new JsonConsumer<FamilyEntity>(context) {
                           @Override
                           public void onSuccess(List<FamilyEntity> data) throws Exception {
                               mFamilyListObservable.setValue(data);
                           }
                       }, new ThrowableConsumer(context) {
                           @Override
                           public boolean onErrorAll(int errorType, String content) throws Exception {
                               // Emits null on every error, then returns true only for positive
                               // error types, with no toast here.
                               mFamilyListObservable.setValue(null);
                               return errorType > 0;
                           }
                       });
    }

    public void loadThemeList(Context context, String familyId) {
        // familyId is passed to the API as a string, unlike createTheme, which parses it to an
        // int.
        RetrofitManager.getRetrofit().create(IAppApi.class)
                       .getThemeList(familyId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new JsonConsumer<ThemeEntity>(context) {
                           @Override
                           public void onSuccess(List<ThemeEntity> data) throws Exception {
                               mThemeListObservable.setValue(data);
                           }
                       }, new ThrowableConsumer(context) {
                           @Override
                           public boolean onErrorAll(int errorType, String content) throws Exception {
                               // There is no LiveData update on error, so an earlier theme list
                               // stays visible to observers.
                               return errorType > 0;
                           }
                       });

    }

    public void publishPhoto(Context context, int familyId, String[] familyConstraint,
                             String title, Integer[] labelIds, String[] readerIds,
                             int audioId, String tid) {
        // Delegates with share set to false, so the posted map never carries the wechat key.
        publishPhoto(context, familyId, familyConstraint, title, labelIds, readerIds, audioId, tid, false);
    }

    public void textCheck(Context context, String text) {
        // Sends the text to FamilyBookApi for checking. Any successful response emits true,
        // whatever data string comes back.
        RetrofitManager.getRetrofit().create(FamilyBookApi.class)
                       .textCheck(text).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new JsonConsumer<String>(context) {
                           @Override
                           public void onSuccess(String data) throws Exception {
                               mTextCheckObservable.setValue(true);
                           }
                       }, new ThrowableConsumer(context) {
                           @Override
                           public boolean onErrorAll(int errorType, String content) throws Exception {
                               // A positive error type means the server rejected the text, so its
                               // content is toasted and false is emitted. Any other error type
                               // emits true, so such errors count as a pass.
                               if (errorType > 0) {
                                   AppToast.showCustomText1(context, content);
                                   mTextCheckObservable.setValue(false);
                                   return true;
                               } else {
                                   mTextCheckObservable.setValue(true);
                                   return false;
                               }
                           }
                       });
    }

    public void uploadAudio(Context context, String filePath, int duration) {
        // Builds the upload map from the file's extension, the current date-time as the filming
        // time, the duration as given and a File made from filePath. It hands the map to
        // RetrofitManagerUD with a success consumer and a plain error consumer.
        String extend = StringUtil.getExtension(filePath);
        Map<String, Object> map = new HashMap<>();
        map.put("extend", extend);
        //文件拍摄时间
        map.put("filming_time", DateUtil.getCurrentDateWithTime());
        map.put("duration", duration);
        map.put("file", new File(filePath));
        RetrofitManagerUD.getInstance().uploadFileCommon(map, new JsonConsumer<UploadFileResponseBean>(context) {
            @Override
            public void onSuccess(UploadFileResponseBean data) throws Exception {
                mUploadAudioObservable.setValue(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any throwable emits null, with no toast and no error-type check, unlike the
                // ThrowableConsumer paths.
                mUploadAudioObservable.setValue(null);
            }
        });
    }

    /**
     * 发布宝贝
     */
    public void publishPhoto(Context context, int familyId, String[] familyConstraint,
                             String title, Integer[] labelIds, String[] readerIds,
                             int audioId, String tid, boolean share) {
        // Optional keys are added only when they apply. With share=false, audioId=0 and tid=null
        // the map holds just familys, title, labels, detail and type. With share=true, audioId=5
        // and tid="g1" it also gets wechat=1, audio=5 and groupName="g1".
        Map<String, Object> param = new HashMap<>();
        param.put("familys", familyConstraint);
        param.put("title", title);
        param.put("labels", labelIds);
        param.put("detail", readerIds);
        if (share) {
            param.put("wechat", 1);
        }
        // The type key carries familyId converted to a string, while audio stays an int.
        param.put("type", String.valueOf(familyId));
        if (audioId > 0) {
            param.put("audio", audioId);
        }
        // TextUtils.isEmpty is true for both null and "", so either one leaves groupName out.
        if (!TextUtils.isEmpty(tid)) {
            param.put("groupName", tid);
        }
        RetrofitManager.getRetrofit().create(IAppApi.class)
                       .publishPhoto(param).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new JsonConsumer<String>(context) {
                           @Override
                           public void onSuccess(String data) throws Exception {
                               mPublishObservable.setValue(data);
                           }
                       }, new ThrowableConsumer(context) {
                           @Override
                           public boolean onErrorAll(int errorType, String content) throws Exception {
                               // Emits null on every error before the error type is checked.
                               // Positive types also toast the server content and return true.
                               mPublishObservable.setValue(null);
                               if (errorType > 0) {
                                   AppToast.showCustomText1(context, content);
                                   return true;
                               }
                               return false;
                           }
                       });

    }


    /**
     * Lets ViewModelProvider build PublishViewModel with the Application its AndroidViewModel base
     * needs.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(final Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns a new PublishViewModel through an unchecked
            // cast, so callers must request PublishViewModel.
            return (T) new PublishViewModel(application);
        }
    }


}
