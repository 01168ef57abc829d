// Stand-in for AMap's AMapLocationListener (location SDK, not on Maven Central).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
