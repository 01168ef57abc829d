/*
 * Builds the ampersand-joined key=value query string that describes one analytics event, in two
 * forms: one filled from a caller's property map, one filled from a PlaybackEvent. Both write the
 * same fixed sequence of keys, a through dc. Each value comes from caller data, device and app
 * readings (DeviceInfo, AppInfo), session helpers (AnalysisUtil), persisted settings
 * (ConfigStore), the user profile (UserBean) or a constant. Both read the visit counter in
 * ConfigStore and, on a "view" event, write it back, so building a query changes stored state. The
 * map form also empties the caller's map of every key it uses and appends whatever is left after
 * dc. The two shorter overloads only add the current user profile from AnalysisUtil.getUserInfo().
 */
package com.bratador.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.bratador.analysis.ConfigStore.ConfigKey;
import com.bratador.analysis.abtest.ABTestConfig;

import java.util.HashMap;

/**
 * Holds only static builders and keeps no fields. All state it reads or changes lives in
 * ConfigStore, DeviceInfo, AppInfo, AnalysisUtil and ABTestConfig.
 */
public class EventPayloadBuilder {

    /**
     * For each key in the fixed sequence, if the map holds that key, its value is appended as
     * given, without UrlCodec, and the entry is removed. Otherwise a default is appended: a live
     * reading, a constant or an empty string, so every key appears even when its value is blank.
     * The caller's map is changed in place, so pass a copy if it is needed afterwards. properties
     * and userBean must be non-null, because their methods are called without checks. Example:
     * {"e":"view","f":"home","foo":"1"} gives e=view and f=home, advances the ao counter, and
     * leaves only foo to be appended after dc.
     */
    public static String buildQuery(Context context, UserBean userBean, HashMap<String, String> properties) {
        StringBuilder sb = new StringBuilder();
        // Keys a, b and c have no map override and are not passed through UrlCodec. An entry with
        // one of these keys stays in the map and is emitted again among the trailing extras.
        sb.append("a=").append(AppInfo.getAppKey());
        sb.append("&").append("b=").append(DeviceInfo.getDeviceId(context));
        sb.append("&").append("c=").append(AnalysisUtil.getSessionId(context));
        // The event type defaults to "click". Removing "e" keeps it out of the trailing extras,
        // and the local copy is needed later because the ao counter only advances when this value
        // is "view".
        String eventType = "click";
        if (properties.containsKey("e")) {
            eventType = properties.get("e");
            properties.remove("e");
        }

        sb.append("&").append("e=").append(eventType);

        sb.append("&").append("f=");
        // page is kept in a local because the default for cn looks up the A/B test value for this
        // same page. An override is appended raw, while the current-activity default is encoded.
        String page;
        if (properties.containsKey("f")) {
            page = properties.get("f");
            sb.append(page);
            properties.remove("f");
        } else {
            page = AnalysisUtil.getCurrentActivityPage();
            sb.append(UrlCodec.encode(page));
        }

        // When there is no override an empty string is appended, so the output holds "g=" with no
        // value. This keeps every key present in the same order whatever the input.
        sb.append("&").append("g=");
        if (properties.containsKey("g")) {
            sb.append(properties.get("g"));
            properties.remove("g");
        } else {
            sb.append("");
        }

        // The visit type default comes from AnalysisUtil and is appended without encoding.
        sb.append("&").append("i=");
        if (properties.containsKey("i")) {
            sb.append(properties.get("i"));
            properties.remove("i");
        } else {
            sb.append(AnalysisUtil.getVisitType());
        }

        sb.append("&").append("j=");
        if (properties.containsKey("j")) {
            sb.append(properties.get("j"));
            properties.remove("j");
        } else {
            // The default timestamp is taken when the query is built, in epoch milliseconds, not
            // when the event happened. Supply "j" to send the event's own time.
            sb.append(System.currentTimeMillis());
        }

        sb.append("&").append("k=");
        if (properties.containsKey("k")) {
            sb.append(properties.get("k"));
            properties.remove("k");
        } else {
            // The channel default is read from ConfigStore and appended without UrlCodec here. The
            // PlaybackEvent form encodes the same value.
            sb.append(ConfigStore.getInstance().getString(ConfigKey.APP_CHANNEL));
        }

        // Keys l through q are always computed and never looked up in the map. A map entry with
        // one of these keys is therefore not removed and turns up again among the trailing extras.
        sb.append("&").append("l=").append(UrlCodec.encode(DeviceInfo.getLanguage(context)));

        sb.append("&").append("m=").append(UrlCodec.encode(DeviceInfo.getDeviceBrand()));

        sb.append("&").append("n=").append(UrlCodec.encode(DeviceInfo.getDeviceModel()));

        sb.append("&").append("o=").append("Android");

        sb.append("&").append("p=").append(UrlCodec.encode(DeviceInfo.getOsVersion()));

        sb.append("&").append("q=").append(UrlCodec.encode(AppInfo.getAppVersionName(context)));

        sb.append("&").append("r=");
        if (properties.containsKey("r")) {
            sb.append(properties.get("r"));
            properties.remove("r");
        } else {
            // The fixed default for r is the same constant that the PlaybackEvent form always
            // sends.
            sb.append("Sjk-Android");
        }

        sb.append("&").append("s=");
        if (properties.containsKey("s")) {
            sb.append(properties.get("s"));
            properties.remove("s");
        } else {
            // The screen resolution default is appended as DeviceInfo returns it, without
            // encoding.
            sb.append(DeviceInfo.getScreenResolution(context));
        }

        sb.append("&").append("t=");
        if (properties.containsKey("t")) {
            sb.append(properties.get("t"));
            properties.remove("t");
        } else {
            sb.append("");
        }

        sb.append("&").append("u=");
        if (properties.containsKey("u")) {
            sb.append(properties.get("u"));
            properties.remove("u");
        } else {
            // The locale default is appended without encoding, unlike the language value under l.
            sb.append(DeviceInfo.getLocale(context));
        }

        sb.append("&").append("v=");
        if (properties.containsKey("v")) {
            sb.append(properties.get("v"));
            properties.remove("v");
        } else {
            sb.append("");
        }

        sb.append("&").append("w=");
        if (properties.containsKey("w")) {
            sb.append(properties.get("w"));
            properties.remove("w");
        } else {
            sb.append("");
        }

        sb.append("&").append("x=");
        if (properties.containsKey("x")) {
            sb.append(properties.get("x"));
            properties.remove("x");
        } else {
            sb.append("");
        }

        sb.append("&").append("y=");
        if (properties.containsKey("y")) {
            sb.append(properties.get("y"));
            properties.remove("y");
        } else {
            sb.append("");
        }

        sb.append("&").append("z=");
        if (properties.containsKey("z")) {
            sb.append(properties.get("z"));
            properties.remove("z");
        } else {
            sb.append("");
        }


        // The keys from here to ah fall back to an empty value when the map has no entry. The
        // sequence skips ae, so a map entry named ae is passed through as an extra instead.
        sb.append("&").append("aa=");
        if (properties.containsKey("aa")) {
            sb.append(properties.get("aa"));
            properties.remove("aa");
        } else {
            sb.append("");
        }

        sb.append("&").append("ab=");
        if (properties.containsKey("ab")) {
            sb.append(properties.get("ab"));
            properties.remove("ab");
        } else {
            sb.append("");
        }

        sb.append("&").append("ac=");
        if (properties.containsKey("ac")) {
            sb.append(properties.get("ac"));
            properties.remove("ac");
        } else {
            sb.append("");
        }

        sb.append("&").append("ad=");
        if (properties.containsKey("ad")) {
            sb.append(properties.get("ad"));
            properties.remove("ad");
        } else {
            sb.append("");
        }

        sb.append("&").append("af=");
        if (properties.containsKey("af")) {
            sb.append(properties.get("af"));
            properties.remove("af");
        } else {
            sb.append("");
        }

        sb.append("&").append("ag=");
        if (properties.containsKey("ag")) {
            sb.append(properties.get("ag"));
            properties.remove("ag");
        } else {
            sb.append("");
        }

        sb.append("&").append("ah=");
        if (properties.containsKey("ah")) {
            sb.append(properties.get("ah"));
            properties.remove("ah");
        } else {
            sb.append("");
        }


        // ai is the one override-able key in this stretch whose default is a non-empty constant,
        // "100". The PlaybackEvent form always sends the same constant.
        sb.append("&").append("ai=");
        if (properties.containsKey("ai")) {
            sb.append(properties.get("ai"));
            properties.remove("ai");
        } else {
            sb.append("100");
        }

        sb.append("&").append("ak=");
        if (properties.containsKey("ak")) {
            sb.append(properties.get("ak"));
            properties.remove("ak");
        } else {
            sb.append("");
        }

        // The total-memory and available-storage defaults are appended exactly as DeviceInfo
        // returns them.
        sb.append("&").append("al=");
        if (properties.containsKey("al")) {
            sb.append(properties.get("al"));
            properties.remove("al");
        } else {
            sb.append(DeviceInfo.getTotalMemory());
        }

        sb.append("&").append("am=");
        if (properties.containsKey("am")) {
            sb.append(properties.get("am"));
            properties.remove("am");
        } else {
            sb.append(DeviceInfo.getAvailableStorage());
        }


        // The sequence skips aj between ai and ak, so a map entry named aj is not consumed here
        // and is emitted among the extras.
        sb.append("&").append("an=");
        if (properties.containsKey("an")) {
            sb.append(properties.get("an"));
            properties.remove("an");
        } else {
            sb.append("");
        }

        sb.append("&").append("ao=");
        // This counter is persisted in ConfigStore, so it carries across calls. Only a "view"
        // event increments and saves it; other types send the current value unchanged. For
        // example, a stored 4 followed by a "view" event writes 5 and sends ao=5, and a later
        // "click" event also sends 5.
        int visitCount = ConfigStore.getInstance().getInt(ConfigKey.SESSION_ID_VISIT_COUNT);
        if(eventType.equals("view")){
            visitCount++;
            ConfigStore.getInstance().putInt(ConfigKey.SESSION_ID_VISIT_COUNT,visitCount);
        }
        sb.append(visitCount);

        sb.append("&").append("ap=");
        // Keys ap through aw come only from userBean and never from the map. TextUtils.isEmpty
        // treats both null and "" as empty, and an empty value leaves the key blank. A non-empty
        // value is URL-encoded. Map entries with these names are passed through as extras.
        if (TextUtils.isEmpty(userBean.getUserId())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserId()));
        }

        sb.append("&").append("aq=");
        if (TextUtils.isEmpty(userBean.getUserRegisterChannel())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserRegisterChannel()));
        }

        sb.append("&").append("ar=");
        if (TextUtils.isEmpty(userBean.getUserSex())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserSex()));
        }

        sb.append("&").append("as=");
        if (TextUtils.isEmpty(userBean.getUserAge())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserAge()));
        }

        sb.append("&").append("at=");
        if (TextUtils.isEmpty(userBean.getUserType())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserType()));
        }

        sb.append("&").append("au=");
        if (TextUtils.isEmpty(userBean.getUserLevel())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserLevel()));
        }

        sb.append("&").append("av=");
        if (TextUtils.isEmpty(userBean.getUserProvince())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserProvince()));
        }

        sb.append("&").append("aw=");
        if (TextUtils.isEmpty(userBean.getUserCity())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserCity()));
        }

        // ax, ay and az have no computed default; they carry a value only when the caller supplies
        // one.
        sb.append("&").append("ax=");
        if (properties.containsKey("ax")) {
            sb.append(properties.get("ax"));
            properties.remove("ax");
        } else {
            sb.append("");
        }

        sb.append("&").append("ay=");
        if (properties.containsKey("ay")) {
            sb.append(properties.get("ay"));
            properties.remove("ay");
        } else {
            sb.append("");
        }


        sb.append("&").append("az=");
        if (properties.containsKey("az")) {
            sb.append(properties.get("az"));
            properties.remove("az");
        } else {
            sb.append("");
        }

        sb.append("&").append("ba=");
        if (properties.containsKey("ba")) {
            sb.append(properties.get("ba"));
            properties.remove("ba");
        } else {
            // The device-name default goes through UrlCodec, but an override is appended raw.
            sb.append(UrlCodec.encode(DeviceInfo.getDeviceName()));
        }

        sb.append("&").append("bb=");
        if (properties.containsKey("bb")) {
            sb.append(properties.get("bb"));
            properties.remove("bb");
        } else {
            sb.append("");
        }

        sb.append("&").append("bc=");
        if (properties.containsKey("bc")) {
            sb.append(properties.get("bc"));
            properties.remove("bc");
        } else {
            sb.append("");
        }

        sb.append("&").append("bd=");
        if (properties.containsKey("bd")) {
            sb.append(properties.get("bd"));
            properties.remove("bd");
        } else {
            // The default for bd is the referring page tracked by AnalysisUtil, encoded. The
            // PlaybackEvent form always uses this same value.
            sb.append(UrlCodec.encode(AnalysisUtil.getReferPage()));
        }

        sb.append("&").append("be=");
        if (properties.containsKey("be")) {
            sb.append(properties.get("be"));
            properties.remove("be");
        } else {
            sb.append("");
        }

        sb.append("&").append("bf=");
        if (properties.containsKey("bf")) {
            sb.append(properties.get("bf"));
            properties.remove("bf");
        } else {
            // The battery level default is appended as returned, with no encoding.
            sb.append(DeviceInfo.getBatteryLevel());
        }

        sb.append("&").append("bg=");
        if (properties.containsKey("bg")) {
            sb.append(properties.get("bg"));
            properties.remove("bg");
        } else {
            // bg, bh and bi each default to the same DeviceInfo.getNetworkCarrier() call. Without
            // overrides, all three carry one value read three separate times.
            sb.append(DeviceInfo.getNetworkCarrier());
        }

        sb.append("&").append("bh=");
        if (properties.containsKey("bh")) {
            sb.append(properties.get("bh"));
            properties.remove("bh");
        } else {
            sb.append(DeviceInfo.getNetworkCarrier());
        }

        sb.append("&").append("bi=");
        if (properties.containsKey("bi")) {
            sb.append(properties.get("bi"));
            properties.remove("bi");
        } else {
            sb.append(DeviceInfo.getNetworkCarrier());
        }


        sb.append("&").append("bj=");
        if (properties.containsKey("bj")) {
            sb.append(properties.get("bj"));
            properties.remove("bj");
        } else {
            // bj defaults to AnalysisUtil.getSystemStartTime(). The sequence then skips bk and
            // goes straight to bl.
            sb.append(AnalysisUtil.getSystemStartTime());
        }

        sb.append("&").append("bl=");
        if (properties.containsKey("bl")) {
            sb.append(properties.get("bl"));
            properties.remove("bl");
        } else {
            // The default UTM value from AnalysisUtil is URL-encoded.
            sb.append(UrlCodec.encode(AnalysisUtil.getAppUtm()));
        }

        sb.append("&").append("bm=");
        if (properties.containsKey("bm")) {
            sb.append(properties.get("bm"));
            properties.remove("bm");
        } else {
            sb.append("");
        }


        // In the PlaybackEvent form, bn through bs are filled from the page and element records.
        // Here they are empty unless the caller supplies them.
        sb.append("&").append("bn=");
        if (properties.containsKey("bn")) {
            sb.append(properties.get("bn"));
            properties.remove("bn");
        } else {
            sb.append("");
        }

        sb.append("&").append("bo=");
        if (properties.containsKey("bo")) {
            sb.append(properties.get("bo"));
            properties.remove("bo");
        } else {
            sb.append("");
        }


        sb.append("&").append("bp=");
        if (properties.containsKey("bp")) {
            sb.append(properties.get("bp"));
            properties.remove("bp");
        } else {
            sb.append("");
        }

        sb.append("&").append("bq=");
        if (properties.containsKey("bq")) {
            sb.append(properties.get("bq"));
            properties.remove("bq");
        } else {
            sb.append("");
        }

        sb.append("&").append("br=");
        if (properties.containsKey("br")) {
            sb.append(properties.get("br"));
            properties.remove("br");
        } else {
            sb.append("");
        }

        sb.append("&").append("bs=");
        if (properties.containsKey("bs")) {
            sb.append(properties.get("bs"));
            properties.remove("bs");
        } else {
            sb.append("");
        }

        sb.append("&").append("bt=");
        if (properties.containsKey("bt")) {
            sb.append(properties.get("bt"));
            properties.remove("bt");
        } else {
            sb.append("");
        }

        sb.append("&").append("bu=");
        if (properties.containsKey("bu")) {
            sb.append(properties.get("bu"));
            properties.remove("bu");
        } else {
            sb.append("");
        }

        sb.append("&").append("bv=");
        if (properties.containsKey("bv")) {
            sb.append(properties.get("bv"));
            properties.remove("bv");
        } else {
            sb.append("");
        }

        sb.append("&").append("bw=");
        if (properties.containsKey("bw")) {
            sb.append(properties.get("bw"));
            properties.remove("bw");
        } else {
            sb.append("");
        }


        sb.append("&").append("bx=");
        if (properties.containsKey("bx")) {
            sb.append(properties.get("bx"));
            properties.remove("bx");
        } else {
            sb.append("");
        }

        sb.append("&").append("by=");
        if (properties.containsKey("by")) {
            sb.append(properties.get("by"));
            properties.remove("by");
        } else {
            sb.append("");
        }

        sb.append("&").append("bz=");
        if (properties.containsKey("bz")) {
            sb.append(properties.get("bz"));
            properties.remove("bz");
        } else {
            sb.append("");
        }

        sb.append("&").append("ca=");
        if (properties.containsKey("ca")) {
            sb.append(properties.get("ca"));
            properties.remove("ca");
        } else {
            sb.append("");
        }

        sb.append("&").append("cb=");
        if (properties.containsKey("cb")) {
            sb.append(properties.get("cb"));
            properties.remove("cb");
        } else {
            sb.append("");
        }

        // The sequence skips cc between cb and cd, so a map entry named cc ends up among the
        // trailing extras.
        sb.append("&").append("cd=");
        if (properties.containsKey("cd")) {
            sb.append(properties.get("cd"));
            properties.remove("cd");
        } else {
            sb.append("");
        }

        sb.append("&").append("ce=");
        if (properties.containsKey("ce")) {
            sb.append(properties.get("ce"));
            properties.remove("ce");
        } else {
            sb.append("");
        }

        sb.append("&").append("cf=");
        if (properties.containsKey("cf")) {
            sb.append(properties.get("cf"));
            properties.remove("cf");
        } else {
            sb.append("");
        }

        sb.append("&").append("cg=");
        if (properties.containsKey("cg")) {
            sb.append(properties.get("cg"));
            properties.remove("cg");
        } else {
            sb.append("");
        }

        sb.append("&").append("ch=");
        if (properties.containsKey("ch")) {
            sb.append(properties.get("ch"));
            properties.remove("ch");
        } else {
            sb.append("");
        }

        sb.append("&").append("ci=");
        if (properties.containsKey("ci")) {
            sb.append(properties.get("ci"));
            properties.remove("ci");
        } else {
            sb.append("");
        }

        sb.append("&").append("cj=");
        if (properties.containsKey("cj")) {
            sb.append(properties.get("cj"));
            properties.remove("cj");
        } else {
            sb.append("");
        }

        sb.append("&").append("ck=");
        if (properties.containsKey("ck")) {
            sb.append(properties.get("ck"));
            properties.remove("ck");
        } else {
            sb.append("");
        }


        sb.append("&").append("cl=");
        if (properties.containsKey("cl")) {
            sb.append(properties.get("cl"));
            properties.remove("cl");
        } else {
            sb.append("");
        }

        sb.append("&").append("cm=");
        if (properties.containsKey("cm")) {
            sb.append(properties.get("cm"));
            properties.remove("cm");
        } else {
            sb.append("");
        }

        sb.append("&").append("cn=");
        if (properties.containsKey("cn")) {
            sb.append(properties.get("cn"));
            properties.remove("cn");
        } else {
            // This uses the page chosen when f was written, whether that came from the map as raw
            // text or from the current activity. The A/B test value is encoded before it is
            // appended.
            String value = ABTestConfig.getValue(page);
            sb.append(UrlCodec.encode(value));
        }

        sb.append("&").append("co=");
        if (properties.containsKey("co")) {
            sb.append(properties.get("co"));
            properties.remove("co");
        } else {
            sb.append("");
        }


        // The sequence skips cp between co and cq. The SIM operator default is appended without
        // encoding.
        sb.append("&").append("cq=");
        if (properties.containsKey("cq")) {
            sb.append(properties.get("cq"));
            properties.remove("cq");
        } else {
            sb.append(DeviceInfo.getSimOperator(context));
        }

        sb.append("&").append("cr=");
        if (properties.containsKey("cr")) {
            sb.append(properties.get("cr"));
            properties.remove("cr");
        } else {
            sb.append("");
        }

        sb.append("&").append("cs=");
        if (properties.containsKey("cs")) {
            sb.append(properties.get("cs"));
            properties.remove("cs");
        } else {
            // From here to dc, most device defaults (kernel, CPU ABI, free memory, orientation,
            // battery temperature, IP address, uptime, time zone) are appended as DeviceInfo
            // returns them, without UrlCodec.
            sb.append(DeviceInfo.getKernelVersion());
        }


        sb.append("&").append("ct=");
        if (properties.containsKey("ct")) {
            sb.append(properties.get("ct"));
            properties.remove("ct");
        } else {
            sb.append(DeviceInfo.getCpuAbi());
        }

        sb.append("&").append("cu=");
        if (properties.containsKey("cu")) {
            sb.append(properties.get("cu"));
            properties.remove("cu");
        } else {
            sb.append(DeviceInfo.getFreeMemory());
        }


        sb.append("&").append("cv=");
        if (properties.containsKey("cv")) {
            sb.append(properties.get("cv"));
            properties.remove("cv");
        } else {
            sb.append(DeviceInfo.getScreenOrientation());
        }

        sb.append("&").append("cw=");
        if (properties.containsKey("cw")) {
            sb.append(properties.get("cw"));
            properties.remove("cw");
        } else {
            sb.append(DeviceInfo.getBatteryTemperature());
        }

        sb.append("&").append("cx=");
        if (properties.containsKey("cx")) {
            sb.append(properties.get("cx"));
            properties.remove("cx");
        } else {
            sb.append(DeviceInfo.getIpAddress(context));
        }

        sb.append("&").append("cy=");
        if (properties.containsKey("cy")) {
            sb.append(properties.get("cy"));
            properties.remove("cy");
        } else {
            sb.append(DeviceInfo.getDeviceUptime());
        }

        sb.append("&").append("cz=");
        if (properties.containsKey("cz")) {
            sb.append(properties.get("cz"));
            properties.remove("cz");
        } else {
            sb.append("");
        }

        sb.append("&").append("da=");
        if (properties.containsKey("da")) {
            sb.append(properties.get("da"));
            properties.remove("da");
        } else {
            sb.append("");
        }

        sb.append("&").append("db=");
        if (properties.containsKey("db")) {
            sb.append(properties.get("db"));
            properties.remove("db");
        } else {
            sb.append("");
        }

        sb.append("&").append("dc=");
        if (properties.containsKey("dc")) {
            sb.append(properties.get("dc"));
            properties.remove("dc");
        } else {
            sb.append(DeviceInfo.getTimezone());
        }
        // remaining custom properties are appended as extra query parameters
        sb.append(AnalysisUtil.buildQueryString(properties,false));
        // At this point the map holds only keys outside the fixed sequence, plus any entries left
        // for keys with no map lookup, such as a through c, l through q, ao and ap through aw. The
        // result begins with "a=" and has no leading "?".
        return sb.toString();
    }


    /**
     * Convenience form that takes the user profile from AnalysisUtil.getUserInfo(). The profile
     * must be non-null, because the three-argument form calls its getters directly.
     */
    public static String buildQuery(Context context, PlaybackEvent event) {
        return buildQuery(context, event, AnalysisUtil.getUserInfo());
    }

    /**
     * Writes the same key sequence as the map form, but values come from the event, its optional
     * PageRecord and ElementRecord, the user profile, device readings or constants, and no caller
     * override is possible. Nothing is appended after dc. event and userBean must be non-null,
     * while either record may be null. Like the map form, this changes the stored visit counter on
     * a "view" event.
     */
    public static String buildQuery(Context context, PlaybackEvent event, UserBean userBean) {

        PageRecord pageRecord = event.getPageRecord();
        ElementRecord elementRecord = event.getElementRecord();
        StringBuilder sb = new StringBuilder();
        sb.append("a=").append(AppInfo.getAppKey());
        sb.append("&").append("b=").append(DeviceInfo.getDeviceId(context));
        sb.append("&").append("c=").append(AnalysisUtil.getSessionId(context));
        // A null or empty event type becomes "click". The resolved value is checked again at ao.
        String eventType = event.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            eventType = "click";
        }

        sb.append("&").append("e=").append(eventType);

        sb.append("&").append("f=");
        // An empty or missing page falls back to the current activity page. Unlike the map form,
        // the page is always encoded here, and the same value is used again for the cn lookup.
        String page = event.getPage();
        if (TextUtils.isEmpty(page)) {
            page = AnalysisUtil.getCurrentActivityPage();
        }
        sb.append(UrlCodec.encode(page));

        // The label is appended without UrlCodec or an empty check.
        sb.append("&").append("g=").append(event.getLabel());

        sb.append("&").append("i=").append(AnalysisUtil.getVisitType());

        sb.append("&").append("j=").append(System.currentTimeMillis());

        // The channel is URL-encoded here, while the map form appends it unencoded.
        sb.append("&").append("k=").append(UrlCodec.encode(ConfigStore.getInstance().getString(ConfigKey.APP_CHANNEL)));

        sb.append("&").append("l=").append(UrlCodec.encode(DeviceInfo.getLanguage(context)));

        sb.append("&").append("m=").append(UrlCodec.encode(DeviceInfo.getDeviceBrand()));

        sb.append("&").append("n=").append(UrlCodec.encode(DeviceInfo.getDeviceModel()));

        sb.append("&").append("o=").append("Android");

        sb.append("&").append("p=").append(UrlCodec.encode(DeviceInfo.getOsVersion()));

        sb.append("&").append("q=").append(UrlCodec.encode(AppInfo.getAppVersionName(context)));

        // This stretch fills r through ad with the same constants and readings that the map form
        // uses as defaults, so both forms send matching values for events that carry no overrides.
        sb.append("&").append("r=").append("Sjk-Android");

        sb.append("&").append("s=").append(DeviceInfo.getScreenResolution(context));

        sb.append("&").append("t=").append("");

        sb.append("&").append("u=").append(DeviceInfo.getLocale(context));

        sb.append("&").append("v=").append("");

        sb.append("&").append("w=").append("");

        sb.append("&").append("x=").append("");

        sb.append("&").append("y=").append("");

        sb.append("&").append("z=").append("");


        sb.append("&").append("aa=").append("");

        sb.append("&").append("ab=").append("");

        sb.append("&").append("ac=").append("");

        sb.append("&").append("ad=").append("");

        // af carries the event's sequence value, appended as returned.
        sb.append("&").append("af=").append(event.getSequence());

        sb.append("&").append("ag=");
        // The target URL is encoded only when it is non-empty. Otherwise ag stays blank.
        if (TextUtils.isEmpty(event.getTargetUrl())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(event.getTargetUrl()));
        }



        sb.append("&").append("ah=").append("");


        // ai is always the constant "100" in this form.
        sb.append("&").append("ai=").append("100");


        // A non-empty event value is appended raw, without UrlCodec, unlike the title under an.
        sb.append("&").append("ak=");
        if (TextUtils.isEmpty(event.getValue())) {
            sb.append("");
        } else {
            sb.append(event.getValue());
        }

        sb.append("&").append("al=").append(DeviceInfo.getTotalMemory());

        sb.append("&").append("am=").append(DeviceInfo.getAvailableStorage());

        sb.append("&").append("an=");
        if (TextUtils.isEmpty(event.getTitle())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(event.getTitle()));
        }

        // This is the same ConfigStore counter that the map form uses. A "view" built through
        // either method advances it for both. For example, after a stored 2, a map-form view and
        // then an event-form view send 3 and 4.
        sb.append("&").append("ao=");
        int visitCount = ConfigStore.getInstance().getInt(ConfigKey.SESSION_ID_VISIT_COUNT);
        if (eventType.equals("view")) {
            visitCount++;
            ConfigStore.getInstance().putInt(ConfigKey.SESSION_ID_VISIT_COUNT, visitCount);
        }
        sb.append(visitCount);

        // The user-profile keys follow the same rule as in the map form: blank when empty or null,
        // encoded otherwise.
        sb.append("&").append("ap=");
        if (TextUtils.isEmpty(userBean.getUserId())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserId()));
        }

        sb.append("&").append("aq=");
        if (TextUtils.isEmpty(userBean.getUserRegisterChannel())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserRegisterChannel()));
        }

        sb.append("&").append("ar=");
        if (TextUtils.isEmpty(userBean.getUserSex())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserSex()));
        }

        sb.append("&").append("as=");
        if (TextUtils.isEmpty(userBean.getUserAge())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserAge()));
        }

        sb.append("&").append("at=");
        if (TextUtils.isEmpty(userBean.getUserType())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserType()));
        }

        sb.append("&").append("au=");
        if (TextUtils.isEmpty(userBean.getUserLevel())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserLevel()));
        }

        sb.append("&").append("av=");
        if (TextUtils.isEmpty(userBean.getUserProvince())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserProvince()));
        }

        sb.append("&").append("aw=");
        if (TextUtils.isEmpty(userBean.getUserCity())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(userBean.getUserCity()));
        }

        sb.append("&").append("ax=").append("");

        sb.append("&").append("ay=").append("");


        sb.append("&").append("az=").append("");

        // The device name is always encoded here. bd always uses AnalysisUtil's referring page.
        sb.append("&").append("ba=").append(UrlCodec.encode(DeviceInfo.getDeviceName()));

        sb.append("&").append("bb=").append("");

        sb.append("&").append("bc=").append("");

        sb.append("&").append("bd=").append(UrlCodec.encode(AnalysisUtil.getReferPage()));

        sb.append("&").append("be=").append("");

        sb.append("&").append("bf=").append(DeviceInfo.getBatteryLevel());

        // bg, bh and bi always repeat the network-carrier reading, with no way to override them in
        // this form.
        sb.append("&").append("bg=").append(DeviceInfo.getNetworkCarrier());

        sb.append("&").append("bh=").append(DeviceInfo.getNetworkCarrier());

        sb.append("&").append("bi=").append(DeviceInfo.getNetworkCarrier());


        sb.append("&").append("bj=").append(AnalysisUtil.getSystemStartTime());

        sb.append("&").append("bl=").append(UrlCodec.encode(AnalysisUtil.getAppUtm()));

        sb.append("&").append("bm=").append("");


        sb.append("&").append("bn=");
        // When a record is null, or a string field in it is empty, nothing is appended and the key
        // stays blank. With no PageRecord, for example, the output contains "bn=" and later
        // "br=&bs=" with empty values.
        if (pageRecord != null) {
            if (!TextUtils.isEmpty(pageRecord.getPageId())) {
                sb.append(UrlCodec.encode(pageRecord.getPageId()));
            }
        }

        sb.append("&").append("bo=");
        if (elementRecord != null) {
            if (!TextUtils.isEmpty(elementRecord.getElementName())) {
                sb.append(UrlCodec.encode(elementRecord.getElementName()));
            }
        }


        // bp and bq come from the ElementRecord's end time and event count, appended as returned
        // with no encoding. Both are blank when there is no element record.
        sb.append("&").append("bp=");
        if (elementRecord != null) {
            sb.append(elementRecord.getEndTime());
        }

        sb.append("&").append("bq=");
        if (elementRecord != null) {
            sb.append(elementRecord.getEventCount());
        }

        sb.append("&").append("br=");
        // The page duration is appended as returned whenever a PageRecord exists, with no empty
        // check.
        if (pageRecord != null) {
            sb.append(pageRecord.getDuration());
        }

        sb.append("&").append("bs=");
        if (pageRecord != null) {
            if (!TextUtils.isEmpty(pageRecord.getReferrer())) {
                sb.append(UrlCodec.encode(pageRecord.getReferrer()));
            }
        }

        // bt is the event's own referrer and is separate from the PageRecord referrer written
        // under bs. Each is encoded only when non-empty.
        sb.append("&").append("bt=");
        if (TextUtils.isEmpty(event.getReferrer())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(event.getReferrer()));
        }

        sb.append("&").append("bu=").append("");

        sb.append("&").append("bv=").append("");

        sb.append("&").append("bw=").append("");


        sb.append("&").append("bx=").append("");

        sb.append("&").append("by=").append("");

        sb.append("&").append("bz=").append("");

        sb.append("&").append("ca=").append("");

        sb.append("&").append("cb=").append("");

        sb.append("&").append("cd=").append("");

        sb.append("&").append("ce=").append("");

        sb.append("&").append("cf=").append("");

        sb.append("&").append("cg=").append("");

        sb.append("&").append("ch=").append("");

        sb.append("&").append("ci=").append("");

        sb.append("&").append("cj=").append("");

        // When error info is present, it is encoded once and the same encoded text is both
        // appended and logged at debug level, tagged with the CrashHandler class.
        sb.append("&").append("ck=");
        if (TextUtils.isEmpty(event.getErrorInfo())) {
            sb.append("");
        } else {
            String errorInfo = UrlCodec.encode(event.getErrorInfo());
            sb.append(errorInfo);
            Logger2.debug(CrashHandler.class, "SjkCrashHandler UriUtil.encode 异常信息：" + errorInfo);
        }

        // Content and text are each encoded only when non-empty. Otherwise cl and cm are left
        // blank.
        sb.append("&").append("cl=");
        if (TextUtils.isEmpty(event.getContent())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(event.getContent()));
        }

        sb.append("&").append("cm=");
        if (TextUtils.isEmpty(event.getText())) {
            sb.append("");
        } else {
            sb.append(UrlCodec.encode(event.getText()));
        }

        sb.append("&").append("cn=");
        // cn always comes from ABTestConfig for the page resolved above. This form has no
        // override.
        sb.append(UrlCodec.encode(ABTestConfig.getValue(page)));
        sb.append("&").append("co=").append("");


        // cq through dc mirror the map form's defaults, reading the same DeviceInfo values without
        // encoding.
        sb.append("&").append("cq=").append(DeviceInfo.getSimOperator(context));

        sb.append("&").append("cr=").append("");

        sb.append("&").append("cs=").append(DeviceInfo.getKernelVersion());


        sb.append("&").append("ct=").append(DeviceInfo.getCpuAbi());

        sb.append("&").append("cu=").append(DeviceInfo.getFreeMemory());


        sb.append("&").append("cv=").append(DeviceInfo.getScreenOrientation());

        sb.append("&").append("cw=").append(DeviceInfo.getBatteryTemperature());

        sb.append("&").append("cx=").append(DeviceInfo.getIpAddress(context));

        sb.append("&").append("cy=").append(DeviceInfo.getDeviceUptime());

        sb.append("&").append("cz=").append("");

        sb.append("&").append("da=").append("");

        sb.append("&").append("db=").append("");

        sb.append("&").append("dc=").append(DeviceInfo.getTimezone());

        // Unlike the map form, nothing follows dc. The string ends with the time-zone value.
        return sb.toString();

    }

    /**
     * Map-based convenience form that takes the current user profile from
     * AnalysisUtil.getUserInfo(). It still consumes the caller's map as the three-argument form
     * does.
     */
    public static String buildQuery(Context context, HashMap<String, String> properties) {
        return buildQuery(context, AnalysisUtil.getUserInfo(), properties);
    }

}
