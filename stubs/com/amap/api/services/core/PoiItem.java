// Stand-in for AMap's PoiItem (search SDK, not on Maven Central): a named place with its address and city.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, cityName;

    public PoiItem(String title, String snippet, String cityName) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
    }

    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getCityName() { return cityName; }
}
