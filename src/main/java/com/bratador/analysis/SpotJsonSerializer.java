/*
 * Builds a JSON array string by hand from a map of click marks. Each entry becomes one object with
 * name, spot_type_id, real_tag and is_cross_page; the map keys are not written. spot_type_id is
 * written unquoted, and the other three values are quoted.
 */
package com.bratador.analysis;

import java.util.HashMap;
import java.util.Map;

public class SpotJsonSerializer
{

    public static String serialize(HashMap<String, ClickMarkBean> map)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        if (map != null && !map.isEmpty())
        {
            // Objects follow HashMap iteration order, so their order in the array is not fixed.
            // For two marks the buffer ends in "},", and the trim below leaves "}" before the
            // closing "]".
            for (Map.Entry<String, ClickMarkBean> entry : map.entrySet())
            {
                ClickMarkBean markData = entry.getValue();

                sb.append("{\"name\":\"");
                sb.append(markData.getTagName() + "\"");
                sb.append(",");

                sb.append("\"spot_type_id\":");
                sb.append(markData.getTagType());
                sb.append(",");

                sb.append("\"real_tag\":\"");
                sb.append(markData.getTag() + "\"");
                sb.append(",");

                sb.append("\"is_cross_page\":\"");
                sb.append(markData.getCrossPage() + "\"");
                sb.append("},");

            }
            String json = sb.toString();
            // Strips the trailing comma after the last object. For an empty or null map the output
            // is just "[]", written below.
            json = json.substring(0, json.length() - 1);
            return json + "]";

        }
        return sb.append("]").toString();
    }
}
