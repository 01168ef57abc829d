/*
 * Builds each day through the static factory of, which normalises the date with a lenient
 * GregorianCalendar, asks ICU for the lunar date at noon China time, then looks up festivals, New
 * Year's Eve and the solar term in the fixed tables. The lunar date is kept as a second, bare
 * Calendar. getLunar picks the one label a cell shows; the scheme fields are set by callers only.
 */
package com.gallevex.calendarview;

import android.icu.util.ChineseCalendar;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * One day of the calendar view: its solar date, the lunar date (through ICU's ChineseCalendar), festivals,
 * solar term, and the scheme (mark text and colour) a caller may put on it.
 */
public class Calendar implements Serializable {
    private static final String[] LUNAR_DAY = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final String LUNAR_MONTH = "正二三四五六七八九十冬腊";
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /** The C constants of the usual solar-term formula for the years 2000-2099. */
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
            7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
    private static final String[][] SOLAR_FESTIVALS = {{"0101", "元旦"}, {"0214", "情人节"}, {"0308", "妇女节"}, {"0312", "植树节"},
            {"0401", "愚人节"}, {"0501", "劳动节"}, {"0504", "青年节"}, {"0601", "儿童节"}, {"0701", "建党节"}, {"0801", "建军节"},
            {"0910", "教师节"}, {"1001", "国庆节"}, {"1224", "平安夜"}, {"1225", "圣诞节"}};
    private static final String[][] LUNAR_FESTIVALS = {{"0101", "春节"}, {"0115", "元宵节"}, {"0505", "端午节"}, {"0707", "七夕"},
            {"0715", "中元节"}, {"0815", "中秋节"}, {"0909", "重阳节"}, {"1208", "腊八节"}};

    private int year, month, day;
    private boolean currentDay, currentMonth;
    private String scheme;
    private int schemeColor;
    private String lunar, gregorianFestival = "", traditionFestival = "", solarTerm = "";
    private int leapMonth;
    /**
     * Only year, month and day are filled in here; its festival strings stay empty and its own
     * lunar stays null.
     */
    private Calendar lunarCalendar;

    /** The day y-m-d (month 1-12) with its lunar date and festivals; today is marked. */
    public static Calendar of(int y, int m, int d) {
        // GregorianCalendar is lenient, so out-of-range parts roll over: of(2024, 3, 32) becomes
        // April 1, and the fields read back below are the normalised ones.
        java.util.Calendar g = new GregorianCalendar(y, m - 1, d);
        Calendar c = new Calendar();
        c.year = g.get(java.util.Calendar.YEAR);
        c.month = g.get(java.util.Calendar.MONTH) + 1;
        c.day = g.get(java.util.Calendar.DAY_OF_MONTH);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Compared with the system clock at the moment of the call, so a stored day does not
        // notice midnight passing.
        c.currentMonth = c.year == now.get(java.util.Calendar.YEAR) && c.month == now.get(java.util.Calendar.MONTH) + 1;
        c.currentDay = c.currentMonth && c.day == now.get(java.util.Calendar.DAY_OF_MONTH);
        ChineseCalendar cc = lunarOf(c.year, c.month, c.day);
        Calendar l = new Calendar();
        l.year = cc.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        l.month = cc.get(ChineseCalendar.MONTH) + 1;
        l.day = cc.get(ChineseCalendar.DAY_OF_MONTH);
        c.lunarCalendar = l;
        // Holds the lunar month number inside a leap month, else 0; leap months get no lunar
        // festival below, so their days never repeat one.
        c.leapMonth = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? l.month : 0;
        String md = String.format("%02d%02d", c.month, c.day), lmd = String.format("%02d%02d", l.month, l.day);
        for (String[] f : SOLAR_FESTIVALS) if (f[0].equals(md)) c.gregorianFestival = f[1];
        if (c.leapMonth == 0) for (String[] f : LUNAR_FESTIVALS) if (f[0].equals(lmd)) c.traditionFestival = f[1];
        // The last day of lunar month 12 is found by asking for the next solar day (day + 1 rolls
        // over, e.g. Jan 31 to Feb 1) and checking that it is day 1 of the first month (ICU MONTH
        // 0).
        if (c.leapMonth == 0 && l.month == 12) {
            ChineseCalendar next = lunarOf(c.year, c.month, c.day + 1);
            if (next.get(ChineseCalendar.MONTH) == 0 && next.get(ChineseCalendar.DAY_OF_MONTH) == 1) c.traditionFestival = "除夕";
        }
        // term is the first of the month's two terms for days 1-14 and the second from the 15th
        // on.
        int term = (c.month - 1) * 2 + (c.day >= 15 ? 1 : 0), yy = c.year % 100;
        // Example, Jan 6 2024: term 0, yy 24, (int)(24 * 0.2422 + 5.4055) = 11, minus 23 / 4 = 5
        // gives 6, so solarTerm is 小寒; the first four terms count leap days with yy - 1.
        if (c.year >= 2000 && c.year < 2100
                && c.day == (int) (yy * 0.2422 + TERM_C[term]) - (term < 4 ? Math.max(yy - 1, 0) / 4 : yy / 4)) c.solarTerm = TERMS[term];
        // On lunar day 1 the label is the month name, with 闰 in a leap month (month 1 gives 正月);
        // other days use LUNAR_DAY at index day - 1.
        c.lunar = l.day == 1 ? (c.leapMonth != 0 ? "闰" : "") + LUNAR_MONTH.charAt(l.month - 1) + "月" : LUNAR_DAY[l.day - 1];
        return c;
    }

    /**
     * Converts noon of the day in GMT+8, so the lunar date is the one for that day in China time
     * and the instant sits far from any day boundary.
     */
    private static ChineseCalendar lunarOf(int y, int m, int d) {
        ChineseCalendar cc = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
        java.util.Calendar g = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        g.clear();
        g.set(y, m - 1, d, 12, 0);
        cc.setTimeInMillis(g.getTimeInMillis());
        return cc;
    }

    /** What a day cell shows under the day: a festival, else the solar term, else the lunar day (or month). */
    public String getLunar() {
        return !traditionFestival.isEmpty() ? traditionFestival : !gregorianFestival.isEmpty() ? gregorianFestival
                : !solarTerm.isEmpty() ? solarTerm : lunar;
    }

    public int getYear() { return year; }
    /**
     * The setters change only their field; lunar date, festivals and today flags stay as of
     * computed them.
     */
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public boolean isCurrentDay() { return currentDay; }
    public Calendar getLunarCalendar() { return lunarCalendar; }
    public String getGregorianFestival() { return gregorianFestival; }
    public String getTraditionFestival() { return traditionFestival; }
    public String getSolarTerm() { return solarTerm; }
    public int getLeapMonth() { return leapMonth; }

    /** Same day, month and year. */
    public boolean sameDay(Calendar o) {
        // Compares the solar date only; scheme, lunar data and flags are ignored, and null gives
        // false.
        return o != null && o.year == year && o.month == month && o.day == day;
    }

    @Override
    public String toString() {
        // Zero-pads month and day into yyyyMMdd, e.g. 2024-3-5 gives 20240305.
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
