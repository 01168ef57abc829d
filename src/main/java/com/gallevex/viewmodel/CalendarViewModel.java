/*
 * Holds one LiveData per calendar request and fills it from the server. Each request method builds
 * an IAppApi call from RetrofitManager, runs it on the RxJava io scheduler and delivers the result
 * on the Android main thread. An AppObserver subclass then stores the server data on success, or
 * null on an error code or failure. A screen observes a field, either directly or through its
 * getter, then calls the matching request method and reads the outcome from that field. The nested
 * Factory creates instances that are bound to the Application.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;

import com.gallevex.R;
import com.gallevex.bean.CalendarListEntity;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.bean.LunarDateEntity;
import com.gallevex.bean.WeatherEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.DateUtil;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class CalendarViewModel extends AndroidViewModel {
    /**
     * Each field is written by exactly one request method. It receives the server data on success
     * and null on an error code or a failure, so an observer must treat null as "this request
     * failed".
     */
    public final MutableLiveData<ArrayList<FamilyTaskEntity>> mFamilyTaskListObservable = new MutableLiveData<>();
    public final MutableLiveData<CalendarListEntity> mCalendarListObservable = new MutableLiveData<>();
    /**
     * The String fields carry whatever data string the server returns for create, update, finish
     * or delete calls; the code never inspects that string.
     */
    public final MutableLiveData<String> mNewFamilyTaskObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mUpdateFamilyTaskObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mFinishFamilyTaskObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mDeleteFamilyTaskObservable = new MutableLiveData<>();
    public final MutableLiveData<LunarDateEntity> mLunarDateObservable = new MutableLiveData<>();
    public final MutableLiveData<WeatherEntity> mWeatherObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mNewBigDayObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mUpdateBigDayObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mDeleteBigDayObservable = new MutableLiveData<>();
    /**
     * Used as a log prefix and joined directly to the message with no separator, so a log line
     * reads like "CalendarViewModel<message>".
     */
    public static final String TAG = "CalendarViewModel";

    /**
     * 获取指定月份的日历相关数据
     *
     * @param context 上下文
     * @param date yyyy-MM 年月
     */
    public void getCalendarList(final Context context, String familyId, String date) {
        // familyId selects the family and date is the month in yyyy-MM form. The network call runs
        // on the io scheduler.
        RetrofitManager.getRetrofit().create(IAppApi.class).getCalendarList(familyId,date)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<CalendarListEntity>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<CalendarListEntity> listBaseResultEntity) {
                        // Observers receive the data exactly as it sits in the response envelope;
                        // no copying or filtering is done here.
                        mCalendarListObservable.setValue(listBaseResultEntity.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<CalendarListEntity> listBaseResultEntity) {
                        // Setting null, rather than leaving the previous month's value, tells
                        // observers that the month just requested has no data.
                        mCalendarListObservable.setValue(null);
                        AppToast.makeShortToast(context, "获取日历相关数据失败");
                        // Only the server's message is logged; the user sees a fixed text instead.
                        LogUtil.e(TAG + listBaseResultEntity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        // Transport failures clear the value the same way error codes do, so
                        // observers cannot tell the two apart from the LiveData alone.
                        mCalendarListObservable.setValue(null);
                        // A toast appears only when errorExists is true; otherwise the failure is
                        // silent apart from the null value.
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * Returns the same instance as the public field, so observing either one is equivalent.
     */
    public MutableLiveData<CalendarListEntity> getCalendarListObservable() {
        return mCalendarListObservable;
    }

    /**
     * 获取家务列表
     *
     * @param context  上下文
     * @param familyId 家庭id
     */
    public void getFamilyTaskList(final Context context, String familyId,String userId) {
        // Fetches the task list for the given family and user; the result replaces the whole list
        // in mFamilyTaskListObservable.
        RetrofitManager.getRetrofit().create(IAppApi.class).getFamilyTaskList(familyId,userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<ArrayList<FamilyTaskEntity>>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<ArrayList<FamilyTaskEntity>> response) {
                        // The list is published as received, so an empty list and a null list are
                        // different outcomes for observers.
                        mFamilyTaskListObservable.setValue(response.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<ArrayList<FamilyTaskEntity>> response) {
                        mFamilyTaskListObservable.setValue(null);
                        AppToast.makeShortToast(context, "获取家事失败");
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mFamilyTaskListObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<ArrayList<FamilyTaskEntity>> getFamilyTaskListObservable() {
        return mFamilyTaskListObservable;
    }

    /**
     * 新建家事
     *
     * @param context 上下文
     * @param params  参数
     */
    public void newFamilyTask(final Context context, final Map<String, String> params) {
        // params is captured as final because the success callback reads startDate, remind and
        // allDay from it after the request has finished.
        RetrofitManager.getRetrofit().create(IAppApi.class).newFamilyTask(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        // The result is published before the date parsing below, so a parse error
                        // cannot keep observers from seeing the success.
                        mNewFamilyTaskObservable.setValue(response.getData());
                        try {
                            String startDate = params.get("startDate");
                            String startTimeLong = params.get("remind");
                            String allDay = params.get("allDay");
                            Calendar calendar = Calendar.getInstance();
                            // When allDay is "1", startDate holds only yyyy-MM-dd, so the current
                            // hour and minute from DateUtil are appended. For example, a startDate
                            // in yyyy-MM-dd form plus "08:30" gives a string that matches
                            // "yyyy-MM-dd HH:mm".
                            if ("1".equals(allDay)) {
                                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDate + " " + DateUtil.getCurrentHourMinute()));
                            } else {
                                // When allDay is anything other than "1", including null,
                                // startDate must already contain the time in yyyy-MM-dd HH:mm
                                // form, or the parse throws.
                                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDate));
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG + e.getMessage());
                        }
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        // Clears the result so observers see that the creation was rejected.
                        mNewFamilyTaskObservable.setValue(null);
                        // Unlike the fetch methods, the update, finish and delete methods show the
                        // server's own message to the user.
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mNewFamilyTaskObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getNewFamilyTaskObservable() {
        return mNewFamilyTaskObservable;
    }

    /**
     * 修改家事
     *
     * @param context 上下文
     * @param params  参数
     */
    public void updateFamilyTask(final Context context, Map<String, String> params) {
        // The server receives the same kind of field map as newFamilyTask. Only the returned
        // string is published, with no date handling afterwards.
        RetrofitManager.getRetrofit().create(IAppApi.class).updateFamilyTask(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        mUpdateFamilyTaskObservable.setValue(response.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        mUpdateFamilyTaskObservable.setValue(null);
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mUpdateFamilyTaskObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getUpdateFamilyTaskObservable() {
        return mUpdateFamilyTaskObservable;
    }

    /**
     * 完成家事
     *
     * @param context    上下文
     * @param familyId   家庭id
     * @param taskId     taskId
     * @param finishTime 完成时间
     */
    public void finishFamilyTask(final Context context, String familyId, String taskId, String finishTime) {
        // finishTime is passed through as given; no format is checked here.
        RetrofitManager.getRetrofit().create(IAppApi.class).finishFamilyTask(familyId, taskId, finishTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        mFinishFamilyTaskObservable.setValue(response.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        mFinishFamilyTaskObservable.setValue(null);
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mFinishFamilyTaskObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getFinishFamilyTaskObservable() {
        return mFinishFamilyTaskObservable;
    }

    /**
     * 删除家事
     *
     * @param context 上下文
     * @param taskId  taskId
     */
    public void deleteFamilyTask(final Context context, String familyId, String taskId) {
        // Both the family and task ids are sent. On success the server's string goes to
        // mDeleteFamilyTaskObservable, and on failure that field gets null.
        RetrofitManager.getRetrofit().create(IAppApi.class).deleteFamilyTask(familyId, taskId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        mDeleteFamilyTaskObservable.setValue(response.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        mDeleteFamilyTaskObservable.setValue(null);
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mDeleteFamilyTaskObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getDeleteFamilyTaskObservable() {
        return mDeleteFamilyTaskObservable;
    }

    /**
     * 获取指定日期的农历信息
     *
     * @param context 上下文
     * @param date    年、月、日的字符串
     */
    public void getLunarDate(final Context context, String date) {
        // The observer is built with false, while most other requests in this class pass true;
        // date is the year-month-day string of the day being looked up.
        RetrofitManager.getRetrofit().create(IAppApi.class).getLunarDate(date)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<LunarDateEntity>(context, false) {
                    @Override
                    public void onSuccees(BaseResultEntity<LunarDateEntity> lunarDateResponse) {
                        // Holds the lunar details for the most recent request that came back, not
                        // necessarily the most recent request made.
                        mLunarDateObservable.setValue(lunarDateResponse.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<LunarDateEntity> response) {
                        mLunarDateObservable.setValue(null);
                        AppToast.makeShortToast(context, "获取农历详细信息失败");
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mLunarDateObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<LunarDateEntity> getLunarDateObservable() {
        return mLunarDateObservable;
    }

    /**
     * 获取天气详情
     *
     * @param context 上下文
     * @param location
     * @param date    年-月-日
     */
    public void getWeather(final Context context, String location, String date) {
        // location and date (year-month-day) are forwarded unchanged. As with the lunar call, the
        // observer is built with false.
        RetrofitManager.getRetrofit().create(IAppApi.class).getWeather(location, date)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<WeatherEntity>(context, false) {
                    @Override
                    public void onSuccees(BaseResultEntity<WeatherEntity> weatherResponse) {
                        // A null value here means either a server error code or a transport
                        // failure for this weather request.
                        mWeatherObservable.setValue(weatherResponse.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<WeatherEntity> response) {
                        mWeatherObservable.setValue(null);
                        AppToast.makeShortToast(context, "获取农历详细信息失败");
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mWeatherObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<WeatherEntity> getWeatherObservable() {
        return mWeatherObservable;
    }

    /**
     * 新建大日子
     *
     * @param context 上下文
     * @param params  param
     */
    public void newBigDay(final Context context, final Map<String, String> params) {
        // params is final for the same reason as in newFamilyTask: the success callback reads
        // startDate from it.
        RetrofitManager.getRetrofit().create(IAppApi.class).newBigDay(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        // As with family tasks, the result is published first, so the parsing
                        // below cannot suppress it.
                        mNewBigDayObservable.setValue(response.getData());
                        try {
                            String startDate = params.get("startDate");
                            String startTimeLong = params.get("remind");
                            // Unlike newFamilyTask there is no allDay branch: startDate is always
                            // taken as date-only, and the current hour and minute are appended
                            // before parsing as yyyy-MM-dd HH:mm.
                            Calendar.getInstance().setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startDate + " " + DateUtil.getCurrentHourMinute()));
                        } catch (Exception e) {
                            LogUtil.e(TAG + e.getMessage());
                        }
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        mNewBigDayObservable.setValue(null);
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mNewBigDayObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getNewBigDayObservable() {
        return mNewBigDayObservable;
    }

    /**
     * 修改大日子
     *
     * @param context
     * @param params
     */
    public void updateBigDay(final Context context, Map<String, String> params) {
        // Sends the field map and publishes the server's string, or null when the server returns
        // an error code or the request fails.
        RetrofitManager.getRetrofit().create(IAppApi.class).updateBigDay(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        mUpdateBigDayObservable.setValue(response.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        mUpdateBigDayObservable.setValue(null);
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mUpdateBigDayObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getUpdateBigDayObservable() {
        return mUpdateBigDayObservable;
    }

    /**
     * 删除大日子
     *
     * @param context
     */
    public void deleteBigDay(final Context context, String familyId, String bigDayId) {
        // The day is identified by both familyId and bigDayId. The outcome goes to
        // mDeleteBigDayObservable with the same null-on-failure rule as the other fields.
        RetrofitManager.getRetrofit().create(IAppApi.class).deleteBigDay(familyId, bigDayId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> response) {
                        mDeleteBigDayObservable.setValue(response.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> response) {
                        mDeleteBigDayObservable.setValue(null);
                        AppToast.makeShortToast(context, response.getMessage());
                        LogUtil.e(TAG + response.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean errorExists) {
                        mDeleteBigDayObservable.setValue(null);
                        if (errorExists) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    public MutableLiveData<String> getDeleteBigDayObservable() {
        return mDeleteBigDayObservable;
    }

    /**
     * Passes the Application to AndroidViewModel, so an instance can reach the application context
     * without holding an Activity.
     */
    public CalendarViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Needed because the class has no no-argument constructor, so the default ViewModelProvider
     * factory cannot create it.
     */
    public static class Factory implements ViewModelProvider.Factory {
        /**
         * Stored once at construction and handed to every CalendarViewModel this factory creates.
         */
        public Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * modelClass is never consulted, so this factory must only be requested for
         * CalendarViewModel; asking for any other class returns a CalendarViewModel, and the
         * unchecked cast fails with ClassCastException where the result is used.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new CalendarViewModel(application);
        }
    }
}
