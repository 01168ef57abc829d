/*
 * Retrofit converter that reads the whole response body as UTF-8 text and parses it with fastjson
 * into the Type given when the converter was built.
 */
package com.gallevex.net.http.fastjsonconvert;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String json = bufferedSource.readUtf8();
        // The source is closed once read, so the body cannot be read again after conversion.
        bufferedSource.close();
        return JSON.parseObject(json, type);
    }
}
