/*
 * Holds one city's temperature and weather text as public fields, each also readable through a
 * getter.
 */
package com.gallevex.bean.infoflow.datastruct;

/**
 * Weather entry of the feed.
 */
public class WeatherStruct {
    public String city;
    public String temperature;
    public String weather;

    public String getCity() {
        return city;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
