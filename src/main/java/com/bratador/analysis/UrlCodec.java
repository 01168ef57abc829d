/*
 * Percent-encodes and decodes URLs only while GlobalConfig.autoCollectEnabled is set; otherwise
 * both methods return their input unchanged.
 */
package com.bratador.analysis;

import android.net.Uri;

public class UrlCodec
{
    public static String encode(String url){
        if(GlobalConfig.autoCollectEnabled)  //全埋点
            return Uri.encode(url, "UTF-8");
        else
            return url;
    }

    public static String decode(String target){
        if(GlobalConfig.autoCollectEnabled)  //全埋点
            return Uri.decode(target);
        else
            return target;
    }
}
