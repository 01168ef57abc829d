// Stand-in for AMap's AMapLocationClient (location SDK, not on Maven Central): reports the device's last known
// location (LocationManager; GPS before network), its address from the platform Geocoder, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The option is stored but never read, so its mode and interval change nothing, unlike AMap,
     * whose client locates repeatedly at the option's interval.
     */
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    /**
     * Each call posts one cached last-known fix, unlike AMap, which keeps reporting fresh fixes
     * until stopLocation.
     */
    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
    }

    private AMapLocation locate() {
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (fix == null && lm != null) fix = lm.getLastKnownLocation(p);
            }
        } catch (SecurityException e) {
            return new AMapLocation(null, 12, "缺少定位权限", null, null, null);
        }
        if (fix == null) return new AMapLocation(null, 4, "no location", null, null, null);
        String city = null, address = null, adCode = null;
        try {
            List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                city = a.getLocality();
                address = a.getAddressLine(0);
                // The Geocoder's postal code is put where AMap gives an administrative area code.
                adCode = a.getPostalCode();
            }
        } catch (Exception ignored) {
        }
        return new AMapLocation(fix, 0, "success", city, address, adCode);
    }
}
