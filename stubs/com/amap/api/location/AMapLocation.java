// Stand-in for AMap's AMapLocation (location SDK, not on Maven Central): a device fix with its address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo, city, address, adCode;

    public AMapLocation(Location fix, int errorCode, String errorInfo, String city, String address, String adCode) {
        super(fix == null ? new Location("lbs") : fix);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = city;
        this.address = address;
        this.adCode = adCode;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    /** 1 = GPS fix, 5 = network fix. */
    public int getLocationType() { return "gps".equals(getProvider()) ? 1 : 5; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
    public String getAdCode() { return adCode; }
}
