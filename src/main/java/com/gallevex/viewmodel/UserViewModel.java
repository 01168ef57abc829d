/*
 * Gives screens one object that runs the user and care-number requests in the background and hands
 * each result back through its own MutableLiveData. Each request method builds the Retrofit
 * service, runs the call on the io scheduler, switches to the main thread, and then writes to
 * exactly one LiveData field in its callbacks. Most error paths write null so an observer can tell
 * that a call failed; the update methods and getMyValue do not. The UPDATE_USER_* constants are
 * passed into the two update methods and come back inside a ResultValue, so observers know which
 * field changed. Factory is how a ViewModelProvider creates the instance.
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
import com.gallevex.bean.BlessingEntity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.MyValue;
import com.gallevex.bean.UserPersonalEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.login.http.HttpLoginPostAPI;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面控制器
 */
public class UserViewModel extends AndroidViewModel {

    /**
     * Used as a prefix in the error logs and joined with no separator, so a server message "bad"
     * is logged as "UserViewModelbad".
     */
    public static final String TAG = "UserViewModel";
    //用户操作类型  更新用户昵称
    public static final int UPDATE_USER_NAME = 1;
    //用户操作类型  更新用户头像
    public static final int UPDATE_USER_AVATAR = 2;
    /**
     * The codes 3 to 9 join 1 and 2 as the updateType argument. updateCareNumber handles 1 to 7
     * and updateUserInfo handles 1 to 5, 8 and 9. Any other code makes that method publish null
     * instead of a ResultValue.
     */
    public static final int UPDATE_USER_BIRTHDAY = 3;
    public static final int UPDATE_USER_GENDER = 4;
    public static final int UPDATE_USER_BGIMG = 5;
    public static final int UPDATE_USER_PWD = 6;
    public static final int UPDATE_USER_TYPE = 7;
    public static final int UPDATE_USER_PHONE = 8;
    public static final int UPDATE_USER_LIFESHOW = 9;

    //切换登录结果
    public final MutableLiveData<LoginResponseBean> loginResponseObservable = new MutableLiveData<>();
    //关怀号码列表
    public final MutableLiveData<List<FamiliesEntity>> careNumberListObservable = new MutableLiveData<>();
    //获取关怀号码信息
    public final MutableLiveData<UserInfoBean> careNumberInfoObservable = new MutableLiveData<>();
    //更新用户信息
    public final MutableLiveData<ResultValue> updateUserInfoObservable = new MutableLiveData<>();
    //更新关怀号码信息
    public final MutableLiveData<ResultValue> updateCareNumberObservable = new MutableLiveData<>();

    //添加关怀号码信息
    public final MutableLiveData<String> createCareNumberObservable = new MutableLiveData<>();
    //删除关怀号码信息
    public final MutableLiveData<String> deleteCareNumberObservable = new MutableLiveData<>();

    //成员详细
    public final MutableLiveData<UserPersonalEntity> userMemberDetailObservable = new MutableLiveData<>();

    //催办结果
    public final MutableLiveData<String> userSendUrgeObservable = new MutableLiveData<>();
    //发送留名结果
    public final MutableLiveData<String> userSendBlessingObservable = new MutableLiveData<>();
    //留名列表
    public final MutableLiveData<List<BlessingEntity>> userBlessingListObservable = new MutableLiveData<>();
    //我的数值
    public final MutableLiveData<MyValue> myValueObservable = new MutableLiveData<>();


    /**
     * Factory calls this with the Application it was given, so this context can outlive any
     * Activity; the request methods still take a separate Context for toasts and resources.
     */
    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 切换登录
     * @param context 上下文
     * @param phone 手机号码
     * @param password 密码
     */
    public void switchLogin(final Context context,String phone,String password){
        // Each request builds a fresh API instance from the shared Retrofit and runs the call on
        // the io scheduler. observeOn(mainThread) is required because LiveData.setValue throws
        // when called off the main thread.
        RetrofitManager.getRetrofit().create(IAppApi.class).switchLogin(phone,password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<LoginResponseBean>(context, true) {
                    // Publishes the server payload as is, so observers can still get null here if
                    // the server sent no data.
                    @Override
                    public void onSuccees(BaseResultEntity<LoginResponseBean> data) {
                        loginResponseObservable.setValue(data.getData());
                    }
                    // The server replied but reported an error code. Null is published first so
                    // observers stop waiting, then the server's message is shown and logged.
                    @Override
                    public void onCodeError(BaseResultEntity<LoginResponseBean> data) {
                        loginResponseObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    // A toast is shown only when AppObserver marks the failure as a network error.
                    // Other failures only publish null and are not logged.
                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        loginResponseObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 创建关怀号码
     * @param context 上下文
     * @param params 参数
     */
    public void createCareNumber(final Context context, Map<String,String> params){
        // The map is forwarded unchanged, so the caller must supply every field the server expects
        // for a new care number.
        RetrofitManager.getRetrofit().create(IAppApi.class).createCareNumber(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> data) {

                        // The payload is a JSON string, not a bean. The new id is read from its
                        // "uid" key, so {"uid":"42"} publishes "42".
                        try {
                            JSONObject object=new JSONObject(data.getData());
                            String uid=object.getString("uid");
                            createCareNumberObservable.setValue(uid);
                        } catch (JSONException e) {
                            // Fires when the payload is not a JSON object or has no "uid" key. The
                            // parse error text is toasted and null is published, the same signal
                            // the other error paths give.
                            AppToast.showShortText(context, e.getMessage());
                            createCareNumberObservable.setValue(null);
                            LogUtil.e(e.getMessage());
                        }

                    }
                    @Override
                    public void onCodeError(BaseResultEntity<String> data) {
                        createCareNumberObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        createCareNumberObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 删除关怀号码
     * @param context 上下文
     * @param uid 用户id
     */
    public void deleteCareNumber(final Context context,String uid){
        // On success the raw payload string is published, so observers get whatever the server
        // returned rather than the uid that was deleted.
        RetrofitManager.getRetrofit().create(IAppApi.class).deleteCareNumber(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> data) {
                        deleteCareNumberObservable.setValue(data.getData());
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<String> data) {
                        deleteCareNumberObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        deleteCareNumberObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 获取我的数值
     * @param context 上下文
     */
    public void getMyValue(final Context context){
        // Uses the JsonConsumer/ThrowableConsumer pair instead of AppObserver. On any error
        // myValueObservable is never written, so observers keep the previous value instead of
        // getting null.
        RetrofitManager.getRetrofit().create(IAppApi.class).getMyValue()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<MyValue>(context) {
                               // The parsed MyValue goes straight to the LiveData.
                               @Override
                               public void onSuccess(MyValue jsonBean) throws Exception {
                                   myValueObservable.setValue(jsonBean);
                               }
                           },
                        new ThrowableConsumer(context) {
                            // A message is shown only for a positive secondary error code, and the
                            // method then returns true. Zero or negative codes return false with
                            // no toast, so what happens next is left to ThrowableConsumer.
                            @Override
                            public boolean onErrorAll(int secondErrorCode, String message) throws Exception {
                                if (secondErrorCode > 0) {
                                    AppToast.showShortText(context, message);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
    }

    /**
     * 获取关怀号码信息
     * @param context 上下文
     * @param uid 用户id
     */
    public void getCareNumberInfo(final Context context,String uid){
        // Fetches one care number's details by uid. Null in careNumberInfoObservable means either
        // a server error or a failed call.
        RetrofitManager.getRetrofit().create(IAppApi.class).getCareNumberInfo(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<UserInfoBean>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<UserInfoBean> data) {
                        careNumberInfoObservable.setValue(data.getData());
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<UserInfoBean> data) {
                        careNumberInfoObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        careNumberInfoObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 获取关怀号码列表
     * @param context 上下文
     * @param uid 用户id
     */
    public void getCareNumberList(final Context context,String uid){
        // The list comes back as the payload itself. An empty list and a failure can be told
        // apart, because failures publish null.
        RetrofitManager.getRetrofit().create(IAppApi.class).getCareNumberList(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<List<FamiliesEntity>>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<List<FamiliesEntity>> data) {
                        careNumberListObservable.setValue(data.getData());
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<List<FamiliesEntity>> data) {
                        careNumberListObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        careNumberListObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 发送叮嘱
     * @param context 上下文
     * @param urgeName 被叮嘱人名称
     * @param fid 族人id
     * @param pid 父id
     * @param position 叮嘱注意的内容
     * @param weather 明天天气
     */
    public void sendUrge(final Context context, final String urgeName, final String fid, final String pid, final String position, final String weather){
        // urgeName is not sent to the server. It is used only to build the confirmation text after
        // success.
        RetrofitManager.getRetrofit().create(IAppApi.class).sendUrge(fid,pid,position,weather)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> data) {
                        // The server payload is ignored and a local message is built instead. With
                        // urgeName "A", position "rain" and weather "cold", observers get
                        // "您已叮嘱A注意: rain 明天天气: cold".
                        userSendUrgeObservable.setValue("您已叮嘱"+urgeName+"注意: "+position+" 明天天气: "+weather);
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<String> data) {
                        userSendUrgeObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        userSendUrgeObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 获取留名列表
     * @param context 上下文
     */
    public void getBlessingList(final Context context){
        // Takes no id, so the server decides whose blessing list is returned.
        RetrofitManager.getRetrofit().create(IAppApi.class).getBlessingList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<List<BlessingEntity>>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<List<BlessingEntity>> data) {
                        userBlessingListObservable.setValue(data.getData());
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<List<BlessingEntity>> data) {
                        userBlessingListObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        userBlessingListObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 发送留名
     * @param context 上下文
     * @param pid 父id
     * @param fid 族人id
     * @param content 留名内容
     * @param position 位置
     */
    public void sendBlessing(final Context context, final String pid, final String fid, final String content, final String position){
        // Argument order is pid, fid, content, position, which differs from sendUrge where fid
        // comes before pid; callers must match each signature.
        RetrofitManager.getRetrofit().create(IAppApi.class).sendBlessing(pid,fid,content,position)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> data) {
                        userSendBlessingObservable.setValue(data.getData());
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<String> data) {
                        userSendBlessingObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        userSendBlessingObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 获取成员详情
     * @param context 上下文
     * @param fid 族人id
     * @param mid 成员id
     */
    public void getUserMemberDetail(final Context context, final String fid, final String mid){
        // Needs both fid and mid. Success publishes the UserPersonalEntity, and errors publish
        // null after showing the message.
        RetrofitManager.getRetrofit().create(IAppApi.class).getUserMemberDetail(fid,mid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<UserPersonalEntity>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<UserPersonalEntity> data) {
                        userMemberDetailObservable.setValue(data.getData());
                    }
                    @Override
                    public void onCodeError(BaseResultEntity<UserPersonalEntity> data) {
                        userMemberDetailObservable.setValue(null);
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        userMemberDetailObservable.setValue(null);
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }



    /**
     * 更新关怀号码信息
     * @param context 上下文
     * @param updateType 更新类型，取值见 UPDATE_USER_* 常量
     * @param fid 用户id
     * @param type 用户类型
     * @param newName 用户昵称
     * @param avatar 用户头像
     * @param gender 用户性别
     * @param birthday 用户生日
     * @param phone 用户号码
     * @param backgroundImage 背景图
     * @param password 用户密码
     */
    public void updateCareNumber(Context context, final int updateType, String fid, String type, String newName, String avatar, String gender, String birthday, String phone, String backgroundImage,String password){
        // Every field is sent on each call whatever updateType is; updateType only chooses which
        // argument is echoed back to observers.
        RetrofitManager.getRetrofit().create(IAppApi.class).updateCareNumber(fid,type,newName,avatar,gender,birthday,phone,backgroundImage,password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> baseResultEntity) {
                        // If the entity or its payload is null, nothing is published and observers
                        // are not notified at all.
                        if (baseResultEntity!=null&&baseResultEntity.getData()!=null){
                            LogUtil.d("retrofit"+baseResultEntity.toString());
                            ResultValue resultValue=new ResultValue();
                            // For example, updateType UPDATE_USER_AVATAR (2) publishes a
                            // ResultValue with type 2 and the avatar argument as its value, not
                            // anything the server returned.
                            switch (updateType){
                                case UPDATE_USER_NAME:
                                    resultValue.setType(UPDATE_USER_NAME);
                                    resultValue.setValue(newName);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_AVATAR:
                                    resultValue.setType(UPDATE_USER_AVATAR);
                                    resultValue.setValue(avatar);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_BIRTHDAY:
                                    resultValue.setType(UPDATE_USER_BIRTHDAY);
                                    resultValue.setValue(birthday);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_GENDER:
                                    resultValue.setType(UPDATE_USER_GENDER);
                                    resultValue.setValue(gender);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_BGIMG:
                                    resultValue.setType(UPDATE_USER_BGIMG);
                                    resultValue.setValue(backgroundImage);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_PWD:
                                    resultValue.setType(UPDATE_USER_PWD);
                                    resultValue.setValue(password);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_TYPE:
                                    resultValue.setType(UPDATE_USER_TYPE);
                                    resultValue.setValue(type);
                                    updateCareNumberObservable.setValue(resultValue);
                                    break;
                                // UPDATE_USER_PHONE, UPDATE_USER_LIFESHOW and any unknown code
                                // land here and publish null, even though the server call
                                // succeeded.
                                default:
                                    updateCareNumberObservable.setValue(null);
                            }

                        }
                    }
                    // Unlike the getters above, the error paths of both update methods do not
                    // touch their LiveData, so an observer keeps its last ResultValue and only the
                    // toast tells the user anything.
                    @Override
                    public void onCodeError(BaseResultEntity<String> data) {
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        // Every failure is logged with TAG before the network check, so
                        // non-network failures leave a log line but show no toast.
                        LogUtil.e(TAG+e.getMessage());
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }


    /**
     * 更新用户信息
     * @param context 上下文
     * @param updateType 更新类型，取值见 UPDATE_USER_* 常量
     * @param userName 用户昵称
     * @param avatar 用户头像
     * @param birthday 用户生日
     * @param type 类型
     * @param gender 用户性别
     * @param backgroundImage 背景图
     * @param phone 用户新号码
     * @param lifeShow 人生走马灯
     */
    public void updateUserInfo(Context context, final int updateType, String userName, String avatar, String birthday, String type, String gender, String backgroundImage, String phone,String lifeShow){
        // Goes through HttpLoginPostAPI.editUserInfo, not IAppApi, and always passes 1 as the
        // first argument. The AppObserver here is built with false where every other request
        // passes true.
        RetrofitManager.getRetrofit().create(HttpLoginPostAPI.class).editUserInfo(1,userName,avatar,birthday,type,gender,backgroundImage,phone,lifeShow)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, false) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> baseResultEntity) {
                        // Same guard as updateCareNumber: a null entity or null payload publishes
                        // nothing.
                        if (baseResultEntity!=null&&baseResultEntity.getData()!=null){
                            LogUtil.d("retrofit"+baseResultEntity.toString());
                            ResultValue resultValue=new ResultValue();
                            // The case set differs from updateCareNumber: phone (8) and life show
                            // (9) are handled here, while password (6) and type (7) are not.
                            switch (updateType){
                                case UPDATE_USER_NAME:
                                    resultValue.setType(UPDATE_USER_NAME);
                                    resultValue.setValue(userName);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_AVATAR:
                                    resultValue.setType(UPDATE_USER_AVATAR);
                                    resultValue.setValue(avatar);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_BIRTHDAY:
                                    resultValue.setType(UPDATE_USER_BIRTHDAY);
                                    resultValue.setValue(birthday);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_GENDER:
                                    resultValue.setType(UPDATE_USER_GENDER);
                                    resultValue.setValue(gender);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_BGIMG:
                                    resultValue.setType(UPDATE_USER_BGIMG);
                                    resultValue.setValue(backgroundImage);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_PHONE:
                                    resultValue.setType(UPDATE_USER_PHONE);
                                    resultValue.setValue(phone);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                case UPDATE_USER_LIFESHOW:
                                    resultValue.setType(UPDATE_USER_LIFESHOW);
                                    resultValue.setValue(lifeShow);
                                    updateUserInfoObservable.setValue(resultValue);
                                    break;
                                // UPDATE_USER_PWD, UPDATE_USER_TYPE and unknown codes publish null
                                // here.
                                default:
                                    updateUserInfoObservable.setValue(null);
                            }

                        }
                    }
                    // Only a toast and a log; updateUserInfoObservable keeps its previous value.
                    @Override
                    public void onCodeError(BaseResultEntity<String> data) {
                        AppToast.makeShortToast(context, data.getMessage());
                        LogUtil.e(TAG+data.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWorkError) {
                        LogUtil.e(TAG+e.getMessage());
                        if (netWorkError) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * The getters return the same instances as the public fields, so observing through either
     * gives the same updates. This one is named for switchLogin even though its field is
     * loginResponseObservable.
     */
    public MutableLiveData<LoginResponseBean> getSwitchLoginObservable() {
        return loginResponseObservable;
    }

    /**
     * Null from this LiveData means the list request failed, not that the list is empty.
     */
    public MutableLiveData<List<FamiliesEntity>> getCareNumberListObservable() {
        return careNumberListObservable;
    }

    public MutableLiveData<UserInfoBean> getCareNumberInfoObservable() {
        return careNumberInfoObservable;
    }

    /**
     * Carries results from updateUserInfo only; updateCareNumber results arrive on the next
     * getter's LiveData.
     */
    public MutableLiveData<ResultValue> getUpdateUserInfoObservable() {
        return updateUserInfoObservable;
    }

    public MutableLiveData<ResultValue> getUpdateCareNumberObservable() {
        return updateCareNumberObservable;
    }

    public MutableLiveData<UserPersonalEntity> getUserMemberDetailObservable() {
        return userMemberDetailObservable;
    }

    /**
     * Holds the locally built confirmation text from sendUrge, or null on failure.
     */
    public MutableLiveData<String> getSendUrgeObservable() {
        return userSendUrgeObservable;
    }

    public MutableLiveData<String> getSendBlessingObservable() {
        return userSendBlessingObservable;
    }

    public MutableLiveData<List<BlessingEntity>> getUserBlessingListObservable() {
        return userBlessingListObservable;
    }

    /**
     * Holds the uid parsed from the create response, or null when the request or the JSON parse
     * failed.
     */
    public MutableLiveData<String> getCreateCareNumberObservable() {
        return createCareNumberObservable;
    }

    public MutableLiveData<String> getDeleteCareNumberObservable() {
        return deleteCareNumberObservable;
    }

    /**
     * Updated only on success, as getMyValue never writes null.
     */
    public MutableLiveData<MyValue> getMyValueObservable() {
        return myValueObservable;
    }

    /**
     * ResultValue is a non-static inner class, so each instance keeps a reference to its
     * UserViewModel. Outside this class one can only be created through an instance, for example
     * viewModel.new ResultValue().
     */
    public class ResultValue{
        /**
         * One of the UPDATE_USER_* codes, telling the observer which field value holds.
         */
        public int type;
        /**
         * The argument the caller sent for that field, echoed back after the server accepted it.
         */
        public String value;

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Used by the debug log and for inspection; value is shown in single quotes, so a null
         * value prints as 'null'.
         */
        @Override
        public String toString() {
            return "ResultValue{" +
                    "type=" + type +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * 生成Factory
     */
    public static class Factory implements ViewModelProvider.Factory {
        /**
         * Held so that each create call can pass it to the UserViewModel constructor.
         */
        public Application application;

        /**
         * The application passed here becomes the ViewModel's application, so it should be the
         * app's Application object.
         */
        public Factory(Application application){
            this.application=application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and a UserViewModel is always returned through an unchecked
            // cast. Asking this factory for any other ViewModel class fails with a
            // ClassCastException where the result is used.
            return (T) new UserViewModel(application);
        }
    }
}
