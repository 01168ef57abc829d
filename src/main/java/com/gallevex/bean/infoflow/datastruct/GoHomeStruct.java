package com.gallevex.bean.infoflow.datastruct;

import com.gallevex.bean.WeatherEntity;

/**
 * A member came home: the title line and the weather there.
 */
public class GoHomeStruct {
    public String title;
    /**
     * Weather at the home the member came to.
     */
    public WeatherEntity weather;

    public String getTitle() {
        return title;
    }

    public WeatherEntity getWeather() {
        return weather;
    }
}
