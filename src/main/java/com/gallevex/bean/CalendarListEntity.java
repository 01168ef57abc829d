package com.gallevex.bean;

import java.util.List;

/**
 * A day's calendar: family tasks, important days and festivals.
 */
public class CalendarListEntity {
    /**
     * Each list is null, not empty, until filled. Check for null before iterating.
     */
    public List<FamilyTaskEntity> matters;
    public List<BigDayEntity> importantdays;
    public List<BigDayEntity> festivals;

    public List<FamilyTaskEntity> getMatters() { return matters; }
    public List<BigDayEntity> getImportantdays() { return importantdays; }
    public List<BigDayEntity> getFestivals() { return festivals; }
}
