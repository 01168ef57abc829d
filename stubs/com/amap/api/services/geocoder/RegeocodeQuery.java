// Stand-in for AMap's RegeocodeQuery (search SDK, not on Maven Central).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) { this.point = point; }
}
