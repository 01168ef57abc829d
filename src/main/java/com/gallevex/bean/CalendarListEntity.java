package com.gallevex.bean;

import java.util.List;

/**
 * A day's calendar: family tasks, important days and festivals.
 */
public class CalendarListEntity {
    public List<FamilyTaskEntity> matters;

    public List<FamilyTaskEntity> getMatters() { return matters; }
}
