/*
 * Rebuilds the map of tags already named on the server from the JSON array string in ConfigStore.
 * Each entry becomes a ClickMarkBean with its name, type, cross-page flag and url set. A missing
 * or empty config gives an empty map. A parse error midway is logged, and the entries read so far
 * are returned.
 */
package com.bratador.analysis;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The tags already named on the server, as ConfigUpdater.updateTagConfig stored them (CONFIG_MARK_DATA), keyed by
 * "is_cross_page" + "real_tag" as MarkActivity looks them up.
 */
public class ElementCache {

    public static HashMap<String, ClickMarkBean> loadMarkData() {
        HashMap<String, ClickMarkBean> map = new HashMap<>();
        String json = ConfigStore.getInstance().getString(ConfigStore.ConfigKey.CONFIG_MARK_DATA);
        if (TextUtils.isEmpty(json)) return map;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String tag = o.optString("real_tag");
                // The secondary, tertiary and extra fields stay empty, because stored entries
                // carry only real_tag.
                ClickMarkBean bean = new ClickMarkBean(tag, "", "", "");
                bean.setTagName(o.optString("name"));
                bean.setTagType(o.optString("spot_type_id"));
                bean.setCrossPage(o.optString("is_cross_page"));
                bean.setUrl(o.optString("url"));
                // The flag "1" with the tag "a/b" gives the key "1a/b". A missing flag is "" from
                // optString, so the key is the tag alone. A duplicate key keeps the later entry.
                map.put(bean.getCrossPage() + tag, bean);
            }
        } catch (JSONException e) {
            Logger2.errorWithStack(ElementCache.class, e);
        }
        return map;
    }
}
