// Stand-in for AMap's PoiSearch (search SDK, not on Maven Central): places by keyword or around a point come from
// the platform Geocoder, delivered on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;

        public Query(String keyword, String type) { this(keyword, type, ""); }
        /**
         * Type and city are ignored here; AMap uses them to narrow the search.
         */
        public Query(String keyword, String type, String city) { this.keyword = keyword; }
    }

    public static class SearchBound {
        final LatLonPoint center;

        /**
         * The radius is ignored, so nearby results are whatever the Geocoder returns for the
         * centre.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters) { this.center = center; }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> found = bound != null
                    ? geocoder.getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), 20)
                    : geocoder.getFromLocationName(query.keyword, 20);
            if (found != null) {
                for (Address a : found) {
                    String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
                    pois.add(new PoiItem(name, a.getAddressLine(0), a.getLocality()));
                }
            }
        } catch (Exception ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Code 1000 is reported even when the lookup failed and the list is empty, unlike
                // AMap, which reports an error code.
                if (listener != null) listener.onPoiSearched(new PoiResult(pois), 1000);
            }
        });
    }
}
