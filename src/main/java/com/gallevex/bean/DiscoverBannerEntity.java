/*
 * Serializable data holder for one discovery banner: its cover, title, type and jump target.
 */
package com.gallevex.bean;

import java.io.Serializable;

public class DiscoverBannerEntity implements Serializable {
    public int id;
    public String cover_url;
    public String title;
    public int banner_type;
    public String jump_address;
    public String adId;
}
