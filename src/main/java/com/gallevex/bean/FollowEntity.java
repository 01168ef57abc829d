package com.gallevex.bean;

import com.gallevex.login.bean.UserInfoBean;

import java.util.List;

/** One page of follows or fans. */
public class FollowEntity {
    /**
     * Null when never set; nothing here defaults it to an empty list.
     */
    private List<UserInfoBean> list;

    public List<UserInfoBean> getList() { return list; }
    public void setList(List<UserInfoBean> list) { this.list = list; }
}
