/*
 * Holds one remote media item (id, numeric type, media URL and cover URL) and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, and the platform rebuilds instances through CREATOR.
 */
package com.gallevex.util;

import android.os.Parcel;
import android.os.Parcelable;

public class NetMediaBean implements Parcelable {

    public String id;
    public int type;
    public String url;
    public String cover_url;

    public NetMediaBean(String id, int type, String url, String cover_url) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.cover_url = cover_url;
    }

    /**
     * Leaves every field at its default: null strings and a type of 0.
     */
    public NetMediaBean() {

    }

    public String getCover_url() {
        return cover_url;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The cover URL is printed under the label thumbUrl.
        return "NetMediaBean{" +
                "id=" + id +
                "type=" + type +
                ", url='" + url + '\'' +
                ", thumbUrl='" + cover_url + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, type, url, cover_url, and the Parcel constructor reads in the same
        // order; any change must be made in both places or values land in the wrong fields.
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(cover_url);
    }

    public NetMediaBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.cover_url = in.readString();
    }

    public static final Creator<NetMediaBean> CREATOR = new Creator<NetMediaBean>() {
        @Override
        public NetMediaBean createFromParcel(Parcel source) {
            return new NetMediaBean(source);
        }

        @Override
        public NetMediaBean[] newArray(int size) {
            // Array of nulls, sized for the platform to fill.
            return new NetMediaBean[size];
        }
    };
}
