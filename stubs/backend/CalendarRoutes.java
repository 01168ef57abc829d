// Stands in for the app's backend: calendar endpoints (a day's tasks, important days and festivals; family tasks;
// important days; the almanac of a day; weather).
package backend;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CalendarRoutes {
    /** Family tasks and important days by id, finished task days ("cid@yyyy-MM-dd"), and weather by adcode. */
    public static class State {
        public final Map<String, JSONObject> matters = new ConcurrentHashMap<>(), importantdays = new ConcurrentHashMap<>();
        public final Set<String> finished = ConcurrentHashMap.newKeySet();
        public final Map<String, JSONObject> weather = new ConcurrentHashMap<>();
    }

    private static final String[] REPEATS = {"", "day", "week", "month", "year"};
    private static final String[][] FESTIVALS = {{"s0101", "元旦"}, {"s0214", "情人节"}, {"s0308", "妇女节"}, {"s0501", "劳动节"},
            {"s0601", "儿童节"}, {"s1001", "国庆节"}, {"s1225", "圣诞节"}, {"l0101", "春节"}, {"l0115", "元宵节"}, {"l0505", "端午节"},
            {"l0707", "七夕"}, {"l0815", "中秋节"}, {"l0909", "重阳节"}};
    /** The twelve day officers (建除十二神) with what their days suit and what to avoid. */
    private static final String[][] OFFICERS = {{"出行 上任", "动土 开仓"}, {"扫舍 求医", "嫁娶 远行"}, {"祭祀 祈福", "栽种 下葬"},
            {"修饰 涂泥", "开渠 嫁娶"}, {"嫁娶 交易", "诉讼 出行"}, {"捕捉 建屋", "开市 远行"}, {"破屋 求医", "嫁娶 开市"},
            {"安床 祭祀", "登高 行船"}, {"开市 入学", "诉讼 词讼"}, {"纳财 收割", "放债 安葬"}, {"开市 出行", "安葬 动土"}, {"筑堤 补垣", "开市 出行"}};

    static void register(BackendServer s) {
        Store store = s.store;
        State st = s.calendar;
        // IAppApi.getCalendarList(familyId, date): the day's tasks, the family's important days by nearness, and
        // the festivals of the month ahead.
        s.route("/api/v1/calendar/aggregate", r -> {
            Store.User u = r.user();
            Store.Family f = family(store, u, r.need("familyId"));
            LocalDate day = date(r.need("date"));
            JSONObject o = new JSONObject();
            o.put("matters", matters(store, st, u, f, day));
            JSONArray days = new JSONArray();
            for (JSONObject d : st.importantdays.values()) if (f.id.equals(d.getString("familyId"))) days.add(bigDay(d, day));
            days.sort((a, b) -> Integer.compare(((JSONObject) a).getIntValue("distanceDay"), ((JSONObject) b).getIntValue("distanceDay")));
            o.put("importantdays", days);
            JSONArray festivals = new JSONArray();
            for (int i = 0; i <= 31; i++) {
                LocalDate d = day.plusDays(i);
                ChineseCalendar l = lunar(d);
                String sk = String.format("s%02d%02d", d.getMonthValue(), d.getDayOfMonth());
                String lk = l.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "" : String.format("l%02d%02d", l.get(ChineseCalendar.MONTH) + 1, l.get(ChineseCalendar.DAY_OF_MONTH));
                for (String[] fe : FESTIVALS) {
                    if (!fe[0].equals(sk) && !fe[0].equals(lk)) continue;
                    JSONObject e = new JSONObject();
                    e.put("title", fe[1]);
                    e.put("date", String.format("%d年%02d月%02d日", d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
                    e.put("distanceDay", String.valueOf(i));
                    e.put("distanceYear", "0");
                    festivals.add(e);
                }
            }
            o.put("festivals", festivals);
            return o;
        });
        // IAppApi.getFamilyTaskList(homeId, date) and getMatter(homeId, cid, date).
        s.route("/api/v1/calendar/getmatters", r -> {
            Store.User u = r.user();
            return matters(store, st, u, family(store, u, r.need("homeId")), date(r.need("date")));
        });
        s.route("/api/v1/calendar/getmatter", r -> {
            Store.User u = r.user();
            family(store, u, r.need("homeId"));
            return matter(store, st, mine(st.matters, u, r.need("cid"), false), date(r.need("date")));
        });
        // newFamilyTask / updateFamilyTask: the form of NewFamilyTaskActivity; answers the task's id.
        s.route("/api/v1/calendar/addmatters", r -> {
            Store.User u = r.user();
            JSONObject m = new JSONObject();
            m.put("id", store.newId());
            m.put("uid", u.uid);
            m.put("from", "calendar");
            m.put("homeId", family(store, u, r.need("homeId")).id);
            st.matters.put(m.getString("id"), fillMatter(m, r));
            return m.getString("id");
        });
        s.route("/api/v1/calendar/editmatter", r -> {
            Store.User u = r.user();
            family(store, u, r.need("homeId"));
            return fillMatter(mine(st.matters, u, r.need("cid"), true), r).getString("id");
        });
        s.route("/api/v1/calendar/delmatter", r -> {
            Store.User u = r.user();
            family(store, u, r.need("homeId"));
            st.matters.remove(mine(st.matters, u, r.need("cid"), true).getString("id"));
            return r.get("cid");
        });
        // finishFamilyTask(cid, date, homeId): finishes the task on that day (each day of a repeating task apart).
        s.route("/api/v1/calendar/finishmatter", r -> {
            Store.User u = r.user();
            family(store, u, r.need("homeId"));
            st.finished.add(mine(st.matters, u, r.need("cid"), false).getString("id") + "@" + date(r.need("date")));
            return r.get("cid");
        });
        // newBigDay / updateBigDay / deleteBigDay / getImportantDay: the form of NewBigDayActivity.
        s.route("/api/v1/importantday/add", r -> {
            Store.User u = r.user();
            JSONObject d = new JSONObject();
            d.put("importantdayId", store.newId());
            d.put("uid", u.uid);
            d.put("familyId", family(store, u, r.need("familyId")).id);
            st.importantdays.put(d.getString("importantdayId"), fillBigDay(d, r));
            return d.getString("importantdayId");
        });
        s.route("/api/v1/importantday/edit", r -> fillBigDay(mine(st.importantdays, r.user(), r.need("importantdayId"), true), r).getString("importantdayId"));
        s.route("/api/v1/importantday/del", r -> {
            st.importantdays.remove(mine(st.importantdays, r.user(), r.need("importantdayId"), true).getString("importantdayId"));
            return r.get("importantdayId");
        });
        s.route("/api/v1/importantday/info", r -> bigDay(mine(st.importantdays, r.user(), r.need("importantdayId"), false), LocalDate.now()));
        // getLunarDate(date): what the day suits and what to avoid, by its day officer.
        s.route("/api/v1/calendar/getluckyday", r -> {
            LocalDate d = date(r.need("date"));
            int dayBranch = (int) Math.floorMod(6 + ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), d), 12L);
            int monthBranch = (lunar(d).get(ChineseCalendar.MONTH) + 1 + 1) % 12;
            String[] officer = OFFICERS[Math.floorMod(dayBranch - monthBranch, 12)];
            JSONObject content = new JSONObject();
            content.put("fitness", officer[0]);
            content.put("taboo", officer[1]);
            JSONObject o = new JSONObject();
            o.put("content", content);
            return o;
        });
        // getWeather(adcode, address): the weather kept for the place.
        s.route("/api/v1/tool/weather", r -> {
            JSONObject w = st.weather.get(r.need("adcode"));
            if (w == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "暂无该地天气");
            return w;
        });
    }

    private static Store.Family family(Store store, Store.User u, String id) {
        Store.Family f = store.families.get(id);
        if (f == null || !f.roles.containsKey(u.uid)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "家庭不存在");
        return f;
    }

    /** An item of the caller's family; to change it, the caller must have made it. */
    private static JSONObject mine(Map<String, JSONObject> items, Store.User u, String id, boolean change) {
        JSONObject o = items.get(id);
        if (o == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "内容不存在或已删除");
        if (change && !u.uid.equals(o.getString("uid"))) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "只有创建者可以修改");
        return o;
    }

    /** "2024-3-5", "2024-03-05 09:30" or "2024-03-05 09:30:00" → the day. */
    static LocalDate date(String s) {
        String[] p = s.trim().split(" ")[0].split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static String dateTime(String s, String time) {
        String[] p = s.trim().split(" ");
        String t = p.length > 1 ? p[1] : time;
        return date(p[0]) + " " + (t.length() == 5 ? t + ":00" : t);
    }

    private static ChineseCalendar lunar(LocalDate d) {
        ChineseCalendar c = new ChineseCalendar(TimeZone.getTimeZone("GMT+8"));
        java.util.Calendar g = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("GMT+8"));
        g.clear();
        g.set(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth(), 12, 0);
        c.setTimeInMillis(g.getTimeInMillis());
        return c;
    }

    private static JSONObject fillMatter(JSONObject m, BackendServer.Req r) {
        m.put("content", r.need("content"));
        m.put("participants", r.get("participants") == null ? "" : r.get("participants"));
        m.put("family_visible", "0".equals(r.get("visible")) ? "0" : "1");
        m.put("is_all_day", "1".equals(r.get("allDay")) ? "1" : "0");
        m.put("start_date", dateTime(r.need("startDate"), "00:00"));
        m.put("end_date", dateTime(r.need("endDate"), "23:59"));
        m.put("remind", r.get("remind"));
        int repeat = java.util.Arrays.asList(REPEATS).indexOf(r.get("repeat") == null ? "" : r.get("repeat"));
        m.put("repeat", String.valueOf(Math.max(repeat, 0)));
        return m;
    }

    private static JSONArray matters(Store store, State st, Store.User u, Store.Family f, LocalDate day) {
        JSONArray list = new JSONArray();
        st.matters.values().stream().filter(m -> f.id.equals(m.getString("homeId")))
                .filter(m -> "1".equals(m.getString("family_visible")) || u.uid.equals(m.getString("uid"))
                        || (m.getString("participants") + ",").contains(u.uid + ","))
                .filter(m -> occurs(m, day)).sorted((a, b) -> a.getString("start_date").substring(11).compareTo(b.getString("start_date").substring(11)))
                .forEach(m -> list.add(matter(store, st, m, day)));
        return list;
    }

    private static boolean occurs(JSONObject m, LocalDate day) {
        LocalDate start = date(m.getString("start_date")), end = date(m.getString("end_date"));
        if (day.isBefore(start)) return false;
        switch (m.getString("repeat")) {
            case "1": return true;
            case "2": return day.getDayOfWeek() == start.getDayOfWeek();
            case "3": return day.getDayOfMonth() == start.getDayOfMonth();
            case "4": return MonthDay.from(day).equals(MonthDay.from(start));
            default: return !day.isAfter(end);
        }
    }

    /** A task as FamilyTaskEntity reads it, on the given day: the creator's name, the reminded members, finished or not. */
    private static JSONObject matter(Store store, State st, JSONObject m, LocalDate day) {
        JSONObject o = m.clone();
        o.remove("participants");
        Store.User creator = store.users.get(m.getString("uid"));
        o.put("nickname", creator == null ? "" : creator.profile.getString("nickname"));
        o.put("finished", st.finished.contains(m.getString("id") + "@" + day) ? "1" : "0");
        JSONArray users = new JSONArray();
        for (String uid : m.getString("participants").split(",")) {
            Store.User p = store.users.get(uid);
            if (p == null) continue;
            JSONObject e = new JSONObject();
            e.put("uid", uid);
            e.put("nickname", p.profile.get("nickname"));
            e.put("avatar", p.profile.get("avatar"));
            users.add(e);
        }
        o.put("users", users);
        Store.Family f = store.families.get(m.getString("homeId"));
        o.put("is_family_all", f != null && users.size() >= f.roles.size() - 1 ? "1" : "0");
        return o;
    }

    private static JSONObject fillBigDay(JSONObject d, BackendServer.Req r) {
        for (String k : new String[]{"typeName", "name", "date", "solarDate", "lunarDate", "showCalendar", "remind", "remark"}) {
            if (r.get(k) != null) d.put(k, r.get(k));
        }
        d.put("solarDate", date(r.need("solarDate")).toString());
        return d;
    }

    /** An important day as BigDayEntity reads it, with the days until its next turn after the given day (by the
     * lunar calendar when it is kept as a lunar date) and the years it will have been. */
    private static JSONObject bigDay(JSONObject d, LocalDate day) {
        JSONObject o = d.clone();
        LocalDate origin = date(d.getString("solarDate")), next;
        boolean solar = "1".equals(d.getString("showCalendar"));
        int years;
        if (solar) {
            next = MonthDay.from(origin).atYear(day.getYear());
            if (next.isBefore(day)) next = MonthDay.from(origin).atYear(day.getYear() + 1);
            years = next.getYear() - origin.getYear();
            o.put("date", String.format("%d年%02d月%02d日", origin.getYear(), origin.getMonthValue(), origin.getDayOfMonth()));
        } else {
            ChineseCalendar lo = lunar(origin), c = lunar(day);
            int ly = c.get(ChineseCalendar.EXTENDED_YEAR);
            do {
                c.clear();
                c.set(ChineseCalendar.EXTENDED_YEAR, ly++);
                c.set(ChineseCalendar.MONTH, lo.get(ChineseCalendar.MONTH));
                c.set(ChineseCalendar.IS_LEAP_MONTH, 0);
                c.set(ChineseCalendar.DAY_OF_MONTH, lo.get(ChineseCalendar.DAY_OF_MONTH));
                java.util.Calendar g = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
                g.setTimeInMillis(c.getTimeInMillis() + 12 * 3600_000L);
                next = LocalDate.of(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1, g.get(java.util.Calendar.DAY_OF_MONTH));
            } while (next.isBefore(day));
            years = ly - 1 - lo.get(ChineseCalendar.EXTENDED_YEAR);
        }
        o.put("title", d.getString("name") + "的" + d.getString("typeName"));
        o.put("distanceDay", String.valueOf(ChronoUnit.DAYS.between(day, next)));
        o.put("distanceYear", String.valueOf(years));
        return o;
    }
}
