// Stand-in for AMap's GeocodeResult (search SDK, not on Maven Central).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
