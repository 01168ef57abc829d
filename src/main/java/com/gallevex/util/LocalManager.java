package com.gallevex.util;

import android.content.Context;
import android.util.Log;

import com.gallevex.bean.NearLocation;

import d.b.a.c.a_2;
import d.b.a.c.b_2;
import d.b.a.e.e.c;
import d.b.a.e.e.d_2;
import d.b.a.e.e.f_2;
import d.b.a.e.e.g_2;
import d.b.a.e.i.e_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one shared location client and the listener for the latest getCurrentLocation call; init
 * must run before getCurrentLocation, or mlocationClient is still null.
 */
public class LocalManager {
    public b_2 mlocationClient;
    public static LocalManager INSTANCE = new LocalManager();
    public static LocalManager getInstance(){
        return INSTANCE;
    }

    public LocationListener locationListener;

    public interface LocationListener{
         void onResult(double lat, double lon, String[] address);
    }

    /**
     * 获取当前位置。
     */
    public void getCurrentLocation(LocationListener locationListener){
        // Only one listener is kept, so a second call before the first result arrives takes over
        // the callback.
        this.locationListener = locationListener;
        mlocationClient.b();
    }


    /**
     * 根据关键字获取位置。
     */
    public static void getLocationAsync(Context context, String key, final Callback<List<NearLocation>> callback) {
        e_2.b_2 query = new e_2.b_2(key, "");
        e_2 poiSearch = new e_2(context, query);

        getLocationAsync(poiSearch, callback);
    }

    /**
     * 根据经纬度获取
     */
    public static void getLocationAsync(Context context, double lat, double lon, final Callback<List<NearLocation>> callback) {
        // An empty keyword and type with a 1000 bound around the point returns the points of
        // interest near it instead of matching a name.
        e_2.b_2 query = new e_2.b_2("", "", "");
        e_2 poiSearch = new e_2(context, query);
        e_2.c searchBound = new e_2.c(new d.b.a.e.c.b_2(lat, lon), 1000);
        poiSearch.a(searchBound);

        getLocationAsync(poiSearch, callback);

    }

    public static void getLocationAsync(e_2 poiSearch, final Callback<List<NearLocation>> callback) {
        // With no callback there is nobody to deliver results to, so the search is never started.
        if (callback == null) {
            return;
        }
        poiSearch.a(new e_2.a_2() {
            @Override
            public void onPoiSearched(d.b.a.e.i.d_2 poiResult, int i) {
                ArrayList<d.b.a.e.c.c> pois = poiResult.a();
                // An empty result and an empty list both reach the caller as null, never as an
                // empty list.
                if (pois == null || pois.isEmpty()) {
                    callback.onResult(null);
                } else {
                    List<NearLocation> locations = new ArrayList<>();
                    for (d.b.a.e.c.c poiItem : pois) {
                        NearLocation nearLocation = new NearLocation(poiItem.c(), poiItem.a(), poiItem.b());
                        locations.add(nearLocation);
                    }

                    callback.onResult(locations);
                }
            }

            @Override
            public void onPoiItemSearched(d.b.a.e.c.c poiItem, int i) {

            }
        });
        // The listener is set before the search starts so the result cannot arrive with no one to
        // receive it.
        poiSearch.a();
    }

    /**
     * 获取位置信息
     */
    public void getLocationBy(Context context, double lat, double lon, final Callback<String> callback) {
        final d_2 geocoderSearch = new d_2(context);
        geocoderSearch.a(new d_2.a_2() {
            @Override
            public void onRegeocodeSearched(g_2 result, int rCode) {
                // 1000 表示查询成功
                if (rCode == 1000) {
                    String addressName = result.a().c();
                    callback.onResult(addressName);
                }
            }

            @Override
            public void onGeocodeSearched(c geocodeResult, int rCode) {
            }
        });
        d.b.a.e.c.b_2 latLonPoint = new d.b.a.e.c.b_2(lat, lon);
        // 参数1 中心点 参数2 范围 参数3 坐标系类型
        f_2 query = new f_2(latLonPoint, 200f, "autonavi");
        geocoderSearch.a(query);
    }


    public interface Callback<T> {
        void onResult(T data);
    }

    public b_2 getLocationClient() {
        return mlocationClient;
    }

    public void init(Context context){
        mlocationClient = new b_2(context);
        //初始化Option
        d.b.a.c.c mLocationOption = new d.b.a.c.c();
        mLocationOption.a(d.b.a.c.c.b_2.Hight_Accuracy);//设置定位模式
        // 1500 millisecond interval between location updates.
        mLocationOption.b(1500L);
        //给定位客户端对象设置定位参数
        mlocationClient.a(mLocationOption);
        mlocationClient.a(new d.b.a.c.d_2() {
            @Override
            public void onLocationChanged(a_2 amapLocation) {
                // Every path through this method calls the listener, with 0, 0 and three null
                // strings on failure or a null location.
                if (null != amapLocation) {
                    if (amapLocation.k() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.o();//获取定位类型
                        amapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);//定位时间
                        if(locationListener!=null) locationListener.onResult(amapLocation.getLatitude(), amapLocation.getLongitude(), new String[]{amapLocation.e(),amapLocation.b(),amapLocation.a()});
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.k() + ", errInfo:"
                                + amapLocation.l());
                        if(locationListener!=null) locationListener.onResult(0, 0, new String[3]);
                    }
                    //定位结束后停止并销毁定位客户端
                    b_2 locationClient = LocalManager.getInstance().getLocationClient();
                    locationClient.c();
                    locationClient.d();
                }else {
                    if(locationListener!=null) locationListener.onResult(0, 0, new String[3]);
                }
            }
        });
    }
}
