package com.gallevex.net.consumer;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import com.gallevex.net.http.base.BaseResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

/**
 * Reads the server's {code, message, data} answer: on code 200 the data goes to {@link #onSuccess(Object)}
 * (or {@link #onSuccess(List)} when it is a list) as the type argument T; any other code is thrown as a
 * {@link CodeException}, which the stream hands to its error consumer (a {@link ThrowableConsumer}). A String T
 * gets the data as JSON text, a list too.
 * Subscribed to a stream of already parsed answers, it is their observer and hands failures to {@link #onErr}.
 */
public abstract class JsonConsumer<T> implements Consumer<ResponseBody>, Observer<BaseResultEntity<?>> {
    public final Context context;
    public final boolean showError;

    public JsonConsumer(Context context) {
        this(context, true);
    }

    public JsonConsumer(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(ResponseBody body) throws Exception {
        // string() reads the whole body once; the body cannot be read again after this.
        JSONObject json = JSON.parseObject(body.string());
        // getIntValue gives 0 when code is missing, so such an answer is thrown as a failure.
        int code = json.getIntValue("code");
        if (code != 200) throw new CodeException(code, json.getString("message"));
        Object data = json.get("data");
        // T is read from the direct superclass. A subclass must name a concrete T, as in new
        // JsonConsumer<UserInfoBean>(ctx) {...}. A raw subclass fails this cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // With list data and T not String, each element becomes a T and onSuccess(List) is called
        // instead of onSuccess(T).
        if (data instanceof JSONArray && type != String.class) onSuccess((List<T>) ((JSONArray) data).toJavaList(TypeUtils.getClass(type)));
        // an object is read from its text: only the parser builds a bean's non-static inner classes (EffectEntity.Pic)
        else onSuccess(data instanceof JSONObject && type != String.class ? JSON.<T>parseObject(((JSONObject) data).toJSONString(), type) : TypeUtils.<T>cast(data, type, null));
    }

    /**
     * Both onSuccess forms do nothing by default; override the one that matches the shape of the
     * data.
     */
    public void onSuccess(T t) throws Exception {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(BaseResultEntity<?> result) {
        try {
            // A code other than 200, or an exception thrown by onSuccess, goes to onErr rather
            // than back to the stream.
            if (result.getCode() != 200) throw new CodeException(result.getCode(), result.getMessage());
            onSuccess((T) result.getData());
        } catch (Exception e) {
            onErr(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        onErr(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(List<T> list) throws Exception {
    }

    /**
     * Does nothing by default, so failures pass silently unless a subclass overrides it.
     */
    public void onErr(Throwable e) {
    }

    /** A server answer whose code is not 200. */
    public static class CodeException extends Exception {
        public final int code;

        public CodeException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
