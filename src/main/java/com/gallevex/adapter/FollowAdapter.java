/*
 * Lists users with an avatar, a nickname and a follow button whose text, color and border all
 * follow the user's follow flag. Tapping the row sends action code 3, the position and the user
 * through the inherited item listener. The follow button gets no listener of its own here.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class FollowAdapter extends BaseRecycleViewAdapter {


    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FollowViewHolder followViewHolder = (FollowViewHolder) holder;
        UserInfoBean userInfoBean = (UserInfoBean) getItem(position);
        GlideUtil.loadImage(mContext, userInfoBean.getAvatar(), followViewHolder.headIV, R.mipmap.default_header_icon);
        followViewHolder.userNameTV.setText(userInfoBean.getNickname());
        // Followed users read "已关注" in grey on a grey border, and others read "+ 关注" in red on a
        // red border. All three properties are set on every bind, so a recycled row never keeps
        // the previous user's look.
        followViewHolder.isFollowTV.setText(userInfoBean.isFollow() ? "已关注" : "+ 关注");
        // Color.parseColor takes these "#RRGGBB" strings and turns them into color ints.
        followViewHolder.isFollowTV.setTextColor(Color.parseColor(userInfoBean.isFollow() ? "#8F939B" : "#FF3E3E"));
        followViewHolder.isFollowTV.setBackgroundResource(userInfoBean.isFollow() ? R.drawable.border_white_cccdd2_r5 : R.drawable.border_white_ff3e3e_r5);

        // Code 3 is the same row-click code that CareNumberAdapter uses; the lambda captures this
        // bind's position and user.
        followViewHolder.itemView.setOnClickListener(v -> itemListener.onBtnClick(v, 3, position, userInfoBean));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_follow, parent, false);
        return new FollowViewHolder(view);
    }

    /**
     * The row's views are looked up once, when the row is inflated.
     */
    public class FollowViewHolder extends SuperViewHolder {
        public CircleImageView headIV;
        public TextView userNameTV;
        public TextView isFollowTV;

        public FollowViewHolder(View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.headIV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            isFollowTV = itemView.findViewById(R.id.isFollowTV);
        }
    }
}
