/*
 * Turns request parameters into OkHttp multipart parts for Retrofit @Part arguments. File values
 * become FileRequestBody parts that report upload progress to the given listener. Every other
 * value becomes a plain form field.
 */
package com.gallevex.net;

import com.gallevex.net.progress.OnProgressListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * 将参数转换成requestbody
 */
public class BodyUtil {

    /**
     * Iterates the map's key set, so the order of the parts follows that iteration. One listener
     * is shared by every file part. The "extend" entry picks the media type and, not being a File,
     * is also sent as an ordinary field. Example: {"file": a.png, "extend": "png"} yields a file
     * part "file" typed image/png plus the field extend=png.
     */
    public static List<MultipartBody.Part> convertToMultiPart(Map<String, Object> params, OnProgressListener listener) {

        MultipartBody.Builder builder = new MultipartBody.Builder();

        if (params == null || params.size() == 0) {
            return builder.build().parts();
        }

        for (String key : params.keySet()) {

            Object value = params.get(key);
            //普通参数和文件类型的参数分开传递
            if (value instanceof File) {

                File file = (File) value;
                MediaType mediaType = MediaType.parse("application/otcet-stream");
                if ("mp3".equals(params.get("extend")))
                    mediaType = MediaType.parse("audio/mpeg");
                else if ("jpg".equals(params.get("extend")))
                    mediaType = MediaType.parse("image/jpg");
                else if ("jpeg".equals(params.get("extend")))
                    mediaType = MediaType.parse("image/jpeg");
                else if ("png".equals(params.get("extend")))
                    mediaType = MediaType.parse("image/png");

                FileRequestBody body = new FileRequestBody(file, mediaType, listener);
                // The form field name is the map key, and the filename sent is the file's own
                // name.
                builder.addPart(MultipartBody.Part.createFormData(key, file.getName(), body));
            } else {
                builder.addFormDataPart(key, value.toString());
            }

        }
        return builder.build().parts();
    }

    /**
     * Builds a single file part under the fixed field name "uploadFile", always with the default
     * type and no extension lookup.
     */
    public static MultipartBody.Part convertToPart(File file, OnProgressListener listener) {

        MediaType mediaType = MediaType.parse("application/otcet-stream");
        FileRequestBody body = new FileRequestBody(file, mediaType, listener);

        return MultipartBody.Part.createFormData("uploadFile", file.getName(), body);

    }

}
