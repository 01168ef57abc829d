package com.gallevex.widget.flow;

import java.util.List;

/**
 * Joins the ids or names of a tag list with commas, for analytics and requests.
 */
public class TagUtil {

    public static String getIds(List<ThemeEntity> tags) {
        StringBuilder sb = new StringBuilder();
        // A null list gives "". Commas go only between entries, e.g. ids 3 and 7 give "3,7".
        if (tags != null) for (ThemeEntity tag : tags) sb.append(sb.length() > 0 ? "," : "").append(tag.getTagId());
        return sb.toString();
    }

    public static String getNames(List<ThemeEntity> tags) {
        StringBuilder sb = new StringBuilder();
        // A null name appears as "null".
        if (tags != null) for (ThemeEntity tag : tags) sb.append(sb.length() > 0 ? "," : "").append(tag.getTagName());
        return sb.toString();
    }
}
