// Stand-in for AMap's GeocodeSearch (search SDK, not on Maven Central): reverse geocoding by the platform
// Geocoder, delivered on the main thread; 1000 = found, 1900 = nothing found.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) { this.context = context.getApplicationContext(); }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    /**
     * The Geocoder lookup blocks the calling thread before the post, unlike AMap, which searches
     * in the background.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        String address = null;
        try {
            List<Address> list = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
            if (list != null && !list.isEmpty()) address = list.get(0).getAddressLine(0);
        } catch (Exception ignored) {
        }
        final RegeocodeResult result = address == null ? null : new RegeocodeResult(new RegeocodeAddress(address));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, result == null ? 1900 : 1000);
            }
        });
    }
}
