/*
 * Holds a mood entry's icon and title as public strings with getters, setters and a toString that
 * quotes both values.
 */
package com.gallevex.bean.infoflow.datastruct;

public class MoodStruct {
    /**
     "moodTitle":"今日运势，好不好宝宝说了算 ~"

     */
    public String moodIcon;
    /**
     * moodTitle carries display text such as the sample above; neither field is checked for null.
     */
    public String moodTitle;

    public String getMoodIcon() {
        return moodIcon;
    }

    public String getMoodTitle() {
        return moodTitle;
    }

    public void setMoodIcon(String moodIcon) {
        this.moodIcon = moodIcon;
    }

    public void setMoodTitle(String moodTitle) {
        this.moodTitle = moodTitle;
    }

    @Override
    public String toString() {
        return "MoodStruct{" +
                "moodIcon='" + moodIcon + '\'' +
                ", moodTitle='" + moodTitle + '\'' +
                '}';
    }
}
