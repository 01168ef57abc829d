package com.gallevex.net.http.fastjsonconvert;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters over fastjson: bodies are written as JSON and answers read by
 * {@link FastJsonResponseBodyConverter}; a plain ResponseBody is handed over as it is; form arrays as JSON.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit's built-in converter hand a raw ResponseBody over
        // untouched, which JsonConsumer.accept needs.
        return type == ResponseBody.class ? null : new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every @Body type is accepted and sent as UTF-8 JSON bytes.
        return value -> RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JSON.toJSONBytes(value));
    }

    /** Form fields: an array (a field map's value) goes as a JSON array, anything else as its text. */
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // E.g. String[]{"12,40", "8,3"} becomes ["12,40","8,3"], and an Integer 2 becomes "2".
        return value -> value.getClass().isArray() ? JSON.toJSONString(value) : value.toString();
    }
}
