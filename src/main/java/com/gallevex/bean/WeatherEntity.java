package com.gallevex.bean;

/**
 * The weather at a place: city, weather and temperature.
 */
public class WeatherEntity {
    public String city;
    public String weather;
    /**
     * Temperature is a string; nothing here parses it.
     */
    public String temperature;

    public String getCity() { return city; }
    public String getWeather() { return weather; }
    public String getTemperature() { return temperature; }
}
