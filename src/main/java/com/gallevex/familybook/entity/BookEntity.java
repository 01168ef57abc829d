/*
 * Holds one book entry as snake_case public fields, with accessors. Some getters derive values
 * from field pairs rather than returning the raw field: a category label from second or
 * second_name, a cover id from cover or cover_id, a section list parsed from the list JSON string,
 * and occur_time turned into epoch seconds. The class implements Parcelable by writing and reading
 * its fields in one fixed order.
 */
package com.gallevex.familybook.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookEntity implements Parcelable{

    public String avatar;
    public String cover;
    public String cover_id;
    public String create_time;
    public String family_id;
    public int first_cate_id;
    public String first_name;
    public int id;
    public String list;
    public String nickname;
    public String occur_location;
    public String occur_time;
    public int second_cate_id;
    public String second_name;
    public int status;
    public String title;
    public boolean unread;
    public String user_id;
    public int vice_num;
    public String first;
    public String second;
    public String img_url;
    public String video_url;
    /**
     * Instances made with the no-arg constructor start as cover_type 1; the Parcel constructor
     * overwrites this with the value that was written.
     */
    public int cover_type =1;

    public BookEntity() {
    }

    /**
     * The fallback checks only for null, so an empty first is returned as is rather than falling
     * back to first_name.
     */
    public String getFirst() {
        return first == null ? first_name : first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        // For example, second "a" gives "#a" whatever second_name holds. Second "" with
        // second_name "Trip" gives "#Trip", and both empty or null gives null.
        return TextUtils.isEmpty(second) ? TextUtils.isEmpty(second_name) ? null : "#" + second_name : "#" + second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        // Unlike getFirst, this falls back when cover is null or empty.
        return TextUtils.isEmpty(cover) ? cover_id : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public int getFirst_cate_id() {
        return first_cate_id;
    }

    public void setFirst_cate_id(int first_cate_id) {
        this.first_cate_id = first_cate_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The JSON string is parsed again on every call, so each call builds a new list. A parse
     * exception is printed and turned into a null return.
     */
    public List<SectionEntity> getList() {
        try {
            return JSON.parseArray(list, SectionEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOccur_location() {
        return occur_location;
    }

    public void setOccur_location(String occur_location) {
        this.occur_location = occur_location;
    }

    public String getOccur_time() {
        // A value with '-' is parsed as local midnight in the device's default time zone. It is
        // then divided down to seconds, cast to int and returned as a decimal string. A value
        // without '-' is returned unchanged, and so is one that fails to parse.
        try {
            //兼容2019-4-01
            if (occur_time != null && occur_time.contains("-")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String timeString = "" + (int) (sdf.parse(occur_time).getTime() / 1000);
                return timeString;
            }
        } catch (ParseException e) {
            return occur_time;
        }
        return occur_time;
    }

    public void setOccur_time(String occur_time) {
        this.occur_time = occur_time;
    }

    public int getSecond_cate_id() {
        return second_cate_id;
    }

    public void setSecond_cate_id(int second_cate_id) {
        this.second_cate_id = second_cate_id;
    }

    public void setSecond_name(String second_name) {
        this.second_name = second_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getVice_num() {
        return vice_num;
    }

    public void setVice_num(int vice_num) {
        this.vice_num = vice_num;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    /**
     * h5_url is declared after its accessors but is written to and read from the parcel like the
     * other fields.
     */
    public String h5_url;


    public int getCover_type() {
        return cover_type;
    }

    public void setCover_type(int cover_type) {
        this.cover_type = cover_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.avatar);
        parcel.writeString(this.cover);
        parcel.writeString(this.cover_id);
        parcel.writeString(this.h5_url);
        parcel.writeInt(this.cover_type);
        parcel.writeString(this.create_time);
        parcel.writeString(this.family_id);
        parcel.writeInt(this.first_cate_id);
        parcel.writeString(this.first_name);
        parcel.writeString(this.first);
        parcel.writeInt(this.id);
        parcel.writeString(this.list);
        parcel.writeString(this.nickname);
        parcel.writeString(this.occur_location);
        parcel.writeString(this.occur_time);
        parcel.writeInt(this.second_cate_id);
        parcel.writeString(this.second_name);
        parcel.writeString(this.second);
        parcel.writeInt(this.status);
        parcel.writeString(this.title);
        parcel.writeByte((byte) (this.unread ? 1 : 0));
        parcel.writeString(this.user_id);
        parcel.writeInt(this.vice_num);
        parcel.writeString(this.video_url);
        parcel.writeString(this.img_url);
    }

    /**
     * Android uses this CREATOR to rebuild BookEntity objects and arrays from a Parcel.
     */
    public static final Creator<BookEntity> CREATOR = new Creator<BookEntity>() {
        @Override
        public BookEntity createFromParcel(Parcel parcel) {
            return new BookEntity(parcel);
        }

        @Override
        public BookEntity[] newArray(int size) {
            return new BookEntity[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them. One read out of place would shift
     * every later value into the wrong field.
     */
    public BookEntity(Parcel in) {
        this.avatar = in.readString();
        this.cover = in.readString();
        this.cover_id = in.readString();
        this.h5_url = in.readString();
        this.cover_type = in.readInt();
        this.create_time = in.readString();
        this.family_id = in.readString();
        this.first_cate_id = in.readInt();
        this.first_name = in.readString();
        this.first = in.readString();
        this.id = in.readInt();
        this.list = in.readString();
        this.nickname = in.readString();
        this.occur_location = in.readString();
        this.occur_time = in.readString();
        this.second_cate_id = in.readInt();
        this.second_name = in.readString();
        this.second = in.readString();
        this.status = in.readInt();
        this.title = in.readString();
        this.unread = in.readByte() != 0;
        this.user_id = in.readString();
        this.vice_num = in.readInt();
        this.video_url = in.readString();
        this.img_url = in.readString();

    }
}
