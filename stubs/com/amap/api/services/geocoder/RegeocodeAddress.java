// Stand-in for AMap's RegeocodeAddress (search SDK, not on Maven Central).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) { this.formatAddress = formatAddress; }

    public String getFormatAddress() { return formatAddress; }
}
