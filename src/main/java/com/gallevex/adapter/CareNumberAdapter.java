/*
 * Lists family members as rows with an avatar and a nickname; tapping a row reports action code 3,
 * the position and the entity through the inherited item listener. Avatars load through GlideUtil
 * with a default header image resource passed along. The view holder also looks up edit and
 * switch-login views, which this adapter's binding leaves untouched.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class CareNumberAdapter extends BaseRecycleViewAdapter {


    public CareNumberAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FamilyMemberViewHolder memberViewHolder = (FamilyMemberViewHolder) holder;
        FamiliesEntity memberEntity = (FamiliesEntity) getItem(position);
        // default_header_icon is handed to GlideUtil as the default image resource for the avatar.
        GlideUtil.loadImage(mContext, memberEntity.getAvatar(), memberViewHolder.headIV, R.mipmap.default_header_icon);
        memberViewHolder.userNameTV.setText(memberEntity.getNickname());

        // The click lambda captures this bind's position and entity, so it is reset on every bind
        // to match the recycled row.
        memberViewHolder.itemView.setOnClickListener(v -> itemListener.onBtnClick(v, 3, position, memberEntity));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached; RecyclerView attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_care_number, parent, false);
        return new FamilyMemberViewHolder(view);
    }

    /**
     * Holds the row's views, which are looked up once when the row is inflated.
     */
    public class FamilyMemberViewHolder extends SuperViewHolder {
        public CircleImageView headIV;
        public TextView userNameTV;
        public TextView editTV;
        public TextView switchLoginTV;


        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.headIV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            editTV = itemView.findViewById(R.id.editTV);
            switchLoginTV = itemView.findViewById(R.id.switchLoginTV);

        }
    }
}
