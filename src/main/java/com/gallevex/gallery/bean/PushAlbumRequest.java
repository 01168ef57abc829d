/*
 * Carries category ids, a family id and a picture id; cateId starts as an empty list.
 */
package com.gallevex.gallery.bean;

import java.util.ArrayList;
import java.util.List;

public class PushAlbumRequest {
    public List<String> cateId = new ArrayList<>();
    public String familyId;
    public String picId;
}
