/*
 * Wraps the AMap SDK for three lookups: a one-shot device fix, keyword or nearby POI searches, and
 * reverse geocoding of a coordinate. The device fix goes through the shared singleton. init builds
 * a high-accuracy client, getCurrentLocation stores the listener and starts the client, and the
 * first callback reports to that listener and then tears the client down. The POI and geocode
 * methods build a fresh SDK search per call and reply on a Callback when the SDK answers. Because
 * the client is nulled after each fix, init must have run at least once so mContext is kept for
 * rebuilding it.
 */
package com.gallevex.util;

import android.content.Context;
import android.util.Log;

import com.gallevex.bean.NearLocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalManager {
    /**
     * Set by init and cleared after each fix, so a non-null value means a client is built but has
     * not yet delivered a result.
     */
    public AMapLocationClient mlocationClient;
    private Context mContext;
    /**
     * Eagerly created shared instance; the client's listener reads the client back through it.
     */
    public static LocalManager INSTANCE = new LocalManager();
    public static LocalManager getInstance(){
        return INSTANCE;
    }

    /**
     * Last listener passed to getCurrentLocation; later calls replace it, so only the newest
     * caller hears the next fix.
     */
    public LocationListener locationListener;

    public interface LocationListener{
         /**
          * lat and lon are 0 and address holds three nulls when the fix fails; otherwise address
          * is city, address and ad code in that order.
          */
         void onResult(double lat, double lon, String[] address);
    }

    /**
     * 获取当前位置。
     */
    public void getCurrentLocation(LocationListener locationListener){
        this.locationListener = locationListener;
        // Rebuilds the client that the previous fix destroyed, reusing the context saved by init.
        if (mlocationClient == null && mContext != null) {
            init(mContext);
        }
        mlocationClient.startLocation();
    }


    /**
     * 根据关键字获取位置。
     */
    public static void getLocationAsync(Context context, String key, final Callback<List<NearLocation>> callback) {
        PoiSearch.Query query = new PoiSearch.Query(key, "");
        PoiSearch poiSearch = new PoiSearch(context, query);

        getLocationAsync(poiSearch, callback);
    }

    /**
     * 根据经纬度获取
     */
    public static void getLocationAsync(Context context, double lat, double lon, final Callback<List<NearLocation>> callback) {
        // Empty keyword and other arguments; the bound set below is what narrows this search to
        // the area around the point.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        PoiSearch poiSearch = new PoiSearch(context, query);
        // Circle of radius 1000 centred on the given coordinate.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new com.amap.api.services.core.LatLonPoint(lat, lon), 1000);
        poiSearch.setBound(searchBound);

        getLocationAsync(poiSearch, callback);

    }

    public static void getLocationAsync(PoiSearch poiSearch, final Callback<List<NearLocation>> callback) {
        // Without a callback the search is never started.
        if (callback == null) {
            return;
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(com.amap.api.services.poisearch.PoiResult poiResult, int i) {
                // 1000 is the SDK's success code; any other code, or no result, reaches the
                // callback as null rather than as an empty list.
                if (i != 1000 || poiResult == null) {
                    callback.onResult(null);
                    return;
                }
                ArrayList<com.amap.api.services.core.PoiItem> pois = poiResult.getPois();
                if (pois == null || pois.isEmpty()) {
                    callback.onResult(null);
                } else {
                    List<NearLocation> locations = new ArrayList<>();
                    for (com.amap.api.services.core.PoiItem poiItem : pois) {
                        // Each POI keeps only its title, snippet and city name, in the SDK's
                        // result order.
                        NearLocation nearLocation = new NearLocation(poiItem.getTitle(), poiItem.getSnippet(), poiItem.getCityName());
                        locations.add(nearLocation);
                    }

                    callback.onResult(locations);
                }
            }

            @Override
            public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {

            }
        });
        // Returns at once; the listener above runs when the SDK replies.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 获取位置信息
     */
    public void getLocationBy(Context context, double lat, double lon, final Callback<String> callback) {
        final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // 1000 表示查询成功
                if (rCode == 1000) {
                    // On any other code the callback is never invoked, so callers cannot rely on
                    // it to learn of a failure.
                    String addressName = result.getRegeocodeAddress().getFormatAddress();
                    callback.onResult(addressName);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }
        });
        com.amap.api.services.core.LatLonPoint latLonPoint = new com.amap.api.services.core.LatLonPoint(lat, lon);
        // 参数1 中心点 参数2 范围 参数3 坐标系类型
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }


    public interface Callback<T> {
        void onResult(T data);
    }

    public AMapLocationClient getLocationClient() {
        return mlocationClient;
    }

    /**
     * Saves the context for later rebuilds and creates a high-accuracy client with interval 1500;
     * the listener stops it after the first result, so only one fix is delivered per start.
     */
    public void init(Context context){
        mContext = context;
        mlocationClient = new AMapLocationClient(context);
        //初始化Option
        com.amap.api.location.AMapLocationClientOption mLocationOption = new com.amap.api.location.AMapLocationClientOption();
        mLocationOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式
        mLocationOption.setInterval(1500L);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (null != amapLocation) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();//获取定位类型
                        amapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);//定位时间
                        // On success, reports the coordinates plus city, address and ad code.
                        if(locationListener!=null) locationListener.onResult(amapLocation.getLatitude(), amapLocation.getLongitude(), new String[]{amapLocation.getCity(),amapLocation.getAddress(),amapLocation.getAdCode()});
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        // A failed fix is reported as (0, 0) with an empty three-slot array, so
                        // the listener still gets a call.
                        if(locationListener!=null) locationListener.onResult(0, 0, new String[3]);
                    }
                    //定位结束后停止并销毁定位客户端
                    AMapLocationClient locationClient = LocalManager.getInstance().getLocationClient();
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                    mlocationClient = null;
                }else {
                    // A null location is reported the same way as a failure, but here the client
                    // is not stopped.
                    if(locationListener!=null) locationListener.onResult(0, 0, new String[3]);
                }
            }
        });
    }
}
