/*
 * Holds the preview request as public fields with getters: the items in list, the position index,
 * a type code, a request URL and an arguments map from names to values.
 */
package com.gallevex.bean.web;

import com.gallevex.gallery.api.photopreview.preview3.PreviewEntity;

import java.util.List;
import java.util.Map;

/** A page's request to preview images or videos from the given index. */
public class PreviewH5 {
    public int type;
    public int index;
    public List<PreviewEntity> list;
    public String requestUrl;
    public Map<String, Object> arguments;

    public int getType() { return type; }
    public int getIndex() { return index; }
    public List<PreviewEntity> getList() { return list; }
    public String getRequestUrl() { return requestUrl; }
    public Map<String, Object> getArguments() { return arguments; }
}
