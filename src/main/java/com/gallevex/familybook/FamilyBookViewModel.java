/*
 * Runs the family-book network requests and exposes their results to screens. Each request method
 * builds a FamilyBookApi proxy, runs the call on the io scheduler and delivers the parsed result
 * on the main thread into one MutableLiveData field, which observers reach through the matching
 * getter. Error handlers mostly post null or false into the same field, so observers get a value
 * either way; textCheck may post true on failure, and saveDraft posts only in auto mode. Six of
 * the nine request methods can show a blocking ProgressDialog, which both callbacks cancel.
 * Factory builds instances for ViewModelProvider.
 */
package com.gallevex.familybook;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.familybook.entity.BookList;
import com.gallevex.familybook.entity.BookTypeInfo;
import com.gallevex.familybook.entity.HelpPics;
import com.gallevex.familybook.entity.PublishEntity;
import com.gallevex.familybook.entity.SectionEntity;
import com.gallevex.familybook.entity.TagList;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.ProgressDialog;
import com.gallevex.util.AppToast;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extending AndroidViewModel keeps the Application given by Factory; the Context passed to each
 * request is used only for dialogs, toasts and the consumers, and is never stored in a field.
 */
public class FamilyBookViewModel extends AndroidViewModel {

    /**
     * Each field is the public result stream for one request and is also returned by a getter.
     * Values are written only in main-thread callbacks, and failures usually post null, so
     * observers must null-check before use.
     */
    public final MutableLiveData<List<BookTypeInfo>> mBookTypeInfosObservable = new MutableLiveData<>();
    public final MutableLiveData<BookList> mBookListObservable = new MutableLiveData<>();
    /**
     * Carries true when the delete callback succeeded and false for any error, whatever the code
     * or message.
     */
    public final MutableLiveData<Boolean> mDeleteDraftObservable = new MutableLiveData<>();
    public final MutableLiveData<List<String>> mHelpPicsObservable = new MutableLiveData<>();
    /**
     * Carries the draft id from a successful auto-save (0 when the response holds no readable id)
     * or null when an auto-save fails; manual saves never write it.
     */
    public final MutableLiveData<Integer> mSaveObservable = new MutableLiveData<>();
    public final MutableLiveData<TagList> mTagListObservable = new MutableLiveData<>();
    public final MutableLiveData<BookEntity> mDraftObservable = new MutableLiveData<>();
    public final MutableLiveData<PublishEntity> mPublishObservable = new MutableLiveData<>();
    /**
     * True lets the text pass. False is posted only after an error with a positive code, and other
     * failures also post true.
     */
    public final MutableLiveData<Boolean> mTextCheckObservable = new MutableLiveData<>();

    public FamilyBookViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads the category list for the home id held in UserConfigs. With needLoading, the dialog is
     * shown before the call and cancelled in whichever callback runs, so both branches must keep
     * their cancel or the dialog stays up.
     */
    public void getBookTypeInfos(final Context context, final boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        // The call runs on the io scheduler and results are observed on the main thread, because
        // LiveData.setValue may only be called there; the same chain is repeated by every request
        // below.
        api.getFamilyBookTypeInfos(UserConfigs.getInstance().getHomeId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<BookTypeInfo>(context) {
                    @Override
                    public void onSuccess(List<BookTypeInfo> data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mBookTypeInfosObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mBookTypeInfosObservable.setValue(null);
                        // Tells ThrowableConsumer whether the error carried a positive code, and
                        // every error handler in this class returns by that same rule.
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<List<BookTypeInfo>> getBookTypeInfosObservable() {
        return mBookTypeInfosObservable;
    }

    /**
     * Fetches one page of articles in category cateId for the current home, passing page through
     * unchanged. Each response replaces the previous BookList value instead of being appended to
     * it.
     */
    public void getBookList(final Context context, String cateId, final int page, final boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.getFamilyBooks(UserConfigs.getInstance().getHomeId(), cateId, page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<BookList>(context) {
                    @Override
                    public void onSuccess(BookList data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mBookListObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mBookListObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<BookList> getBookListObservable() {
        return mBookListObservable;
    }

    /**
     * Deletes a draft by id. Any success posts true, whatever the String body holds, and any error
     * posts false.
     */
    public void deleteDraft(final Context context, final int id, final boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.deleteDraft(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mDeleteDraftObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mDeleteDraftObservable.setValue(false);
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<Boolean> getDeleteDraftObservable() {
        return mDeleteDraftObservable;
    }

    /**
     * Fetches the draft with the given id as a BookEntity; an error posts null.
     */
    public void getDraft(final Context context, int id, final boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.getDraft(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<BookEntity>(context) {
                    @Override
                    public void onSuccess(BookEntity data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mDraftObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mDraftObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<BookEntity> getDraftObservable() {
        return mDraftObservable;
    }

    /**
     * Fetches the tutorial picture URLs, which come from the new_bie list of the HelpPics
     * response.
     */
    public void getHelpPics(final Context context, final boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.getHelpPics()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<HelpPics>(context) {
                    @Override
                    public void onSuccess(HelpPics data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }

                        // A null body, a missing new_bie list and an empty list all collapse to
                        // null, so observers need one check to know there are no pictures; an
                        // empty list is posted as null, never as an empty list.
                        if (data == null || data.getNew_bie() == null || data.getNew_bie().isEmpty()) {
                            mHelpPicsObservable.setValue(null);
                        } else {
                            mHelpPicsObservable.setValue(data.getNew_bie());
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mHelpPicsObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<List<String>> getHelpPicsObservable() {
        return mHelpPicsObservable;
    }

    /**
     * Builds the form for the save endpoint and posts the server's PublishEntity, or null on
     * error. The home id, cover, title, type and draftId are always sent, while the remaining
     * fields are added only when set.
     */
    public void publish(final Context context, int articleId, String coverId, String title, int type, int draftId, List<SectionEntity> sections
            , int cate, int occurTime, String occurLoc, final boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        Map<String, Object> map = new HashMap<>();

        // A positive articleId is sent as id, and 0 or below omits the field; cate and occurTime
        // below follow the same above-zero rule, so with articleId 0 and cate 0 neither id nor
        // second is sent.
        if (articleId > 0) {
            map.put("id", articleId);
        }
        map.put("familyId", UserConfigs.getInstance().getHomeId());
        map.put("coverId", coverId);
        map.put("title", title);
        // The type argument travels as first and cate as second, the same field names saveDraft
        // fills from operationType and operationTag.
        map.put("first", type);
        map.put("draftId", draftId);
        // All sections go as a single JSON string serialised with fastjson, not as separate form
        // fields.
        map.put("list", JSON.toJSONString(sections));

        if (cate > 0) {
            map.put("second", cate);
        }

        if (occurTime > 0) {
            map.put("occurTime", occurTime);
        }

        if (!TextUtils.isEmpty(occurLoc)) {
            map.put("occurLocation", occurLoc);
        }

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.publish(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<PublishEntity>(context) {
                    @Override
                    public void onSuccess(PublishEntity data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mPublishObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }

                        // Only a positive code shows the server message as a toast; any other
                        // failure just posts null.
                        if (code > 0) {
                            AppToast.showCustomText1(context, msg);
                        }

                        mPublishObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<PublishEntity> getPublishObservable() {
        return mPublishObservable;
    }

    /**
     * Saves the editor contents as a draft without a progress dialog. The auto flag picks how
     * success is reported: true posts the returned id into mSaveObservable, and false shows a
     * toast and sends a local broadcast instead.
     */
    public void saveDraft(final Context context, final boolean auto, int articleId, int type, String cover, int coverType
            , String title, int occurTime, String occurLoc, int operationType, int operationTag, List<SectionEntity> sections) {

        Map<String, Object> params = new HashMap<>();

        // A positive type argument is sent as id, while articleId goes separately as contentId
        // below; first, second, cover and coverType are always sent.
        if (type > 0) {
            params.put("id", type);
        }

        params.put("familyId", UserConfigs.getInstance().getHomeId());
        params.put("cover", cover);
        params.put("coverType", coverType);

        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }

        if (occurTime > 0) {
            params.put("occurTime", occurTime);
        }

        if (!TextUtils.isEmpty(occurLoc)) {
            params.put("occurLocation", occurLoc);
        }

        if (articleId > 0) {
            params.put("contentId", articleId);
        }

        params.put("first", operationType);
        params.put("second", operationTag);
        // Sections are serialised with Gson here, whereas publish uses fastjson.
        params.put("list", new Gson().toJson(sections));

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.saveDraft(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        // The success body is parsed as a JSON object, and optInt returns 0 when
                        // id is absent or cannot be read as a number, so an auto-save observer may
                        // see 0 rather than null.
                        JSONObject json = new JSONObject(data);
                        int id = json.optInt("id");

                        if (auto) {
                            mSaveObservable.setValue(id);
                        } else {
                            AppToast.showCustomText1(context, "已保存至草稿箱");
                            // The action is the app's package name plus .Refresh.BookList, so a
                            // receiver must register that exact string with LocalBroadcastManager;
                            // the manager is looked up through the application context.
                            Intent intent = new Intent(context.getPackageName() + ".Refresh.BookList");
                            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        // Only auto-saves post null on failure. A manual save has no observable
                        // result, only the toast for a positive code.
                        if (auto) {
                            mSaveObservable.setValue(null);
                        }

                        if (code > 0) {
                            AppToast.showCustomText1(context, msg);
                            return true;
                        }
                        return false;
                    }
                });

    }

    public MutableLiveData<Integer> getSaveObservable() {
        return mSaveObservable;
    }

    /**
     * Loads the tags for the editing page by id, with no dialog; an error posts null.
     */
    public void getTagList(final Context context, int id) {

        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.getTags(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<TagList>(context) {
                    @Override
                    public void onSuccess(TagList data) throws Exception {
                        mTagListObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        mTagListObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    public MutableLiveData<TagList> getTagListObservable() {
        return mTagListObservable;
    }

    /**
     * Sends text to the server check with no dialog; the outcome arrives in mTextCheckObservable
     * as true or false.
     */
    public void textCheck(final Context context, String text) {
        FamilyBookApi api = RetrofitManager.getRetrofit().create(FamilyBookApi.class);
        api.textCheck(text)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        mTextCheckObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        // A positive code shows the message and posts false. Any other failure
                        // posts true, so an error with code zero or below lets the text through as
                        // if it passed.
                        if (code > 0) {
                            AppToast.showCustomText1(context, msg);
                            mTextCheckObservable.setValue(false);
                            return true;
                        }
                        mTextCheckObservable.setValue(true);
                        return false;
                    }
                });
    }

    public MutableLiveData<Boolean> getTextCheckObservable() {
        return mTextCheckObservable;
    }

    /**
     * Lets ViewModelProvider build this view model with an Application. create ignores modelClass
     * and always returns a new FamilyBookViewModel through an unchecked cast to T, so only
     * requests for this class receive the type they asked for.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            FamilyBookViewModel viewModel = new FamilyBookViewModel(application);
            return (T) viewModel;
        }
    }
}
