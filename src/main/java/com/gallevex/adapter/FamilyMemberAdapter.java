/*
 * Lists family members with role controls that depend on both the member and the viewer. A member
 * whose role is "2" shows only the admin label. Any other member shows set-admin and delete
 * actions when isCurrentAdmin is set, and nothing otherwise. Members with accountType "2" never
 * show set-admin and get a care-account suffix on their name. Button taps go to the
 * UpdateMemberListener given at construction, together with the bound position, and the caller
 * carries out the role change or removal.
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

public class FamilyMemberAdapter extends BaseRecycleViewAdapter {

    public UpdateMemberListener updateMemberListener;
    /**
     * Starts false; setCurrentAdmin changes it without refreshing, so rows change only when they
     * are bound again.
     */
    public boolean isCurrentAdmin;

    public FamilyMemberAdapter(Context context, UpdateMemberListener updateMemberListener) {
        super(context);
        isCurrentAdmin = false;
        this.updateMemberListener = updateMemberListener;
    }

    public boolean isCurrentAdmin() {
        return isCurrentAdmin;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int mPosition) {
        FamilyMemberViewHolder memberViewHolder = (FamilyMemberViewHolder) holder;
        FamiliesEntity memberEntity = (FamiliesEntity) getItem(mPosition);
        GlideUtil.loadImage(mContext, memberEntity.getAvatar(), memberViewHolder.headIV, R.mipmap.default_header_icon);
        // accountType "2" appends " (关爱账号)" to the nickname; every other account shows the
        // nickname alone.
        memberViewHolder.memberNameTV.setText("2".equals(memberEntity.getAccountType()) ? (memberEntity.getNickname() + " (关爱账号)") : memberEntity.getNickname());
        // Role "2" shows the label and hides both actions, whatever the viewer's status.
        if ("2".equals(memberEntity.getRole())) {
            memberViewHolder.isAdminTV.setVisibility(View.VISIBLE);
            memberViewHolder.setAdminTV.setVisibility(View.GONE);
            memberViewHolder.deleteTV.setVisibility(View.GONE);
        } else {
            if (isCurrentAdmin) {
                memberViewHolder.isAdminTV.setVisibility(View.GONE);
                memberViewHolder.setAdminTV.setVisibility(View.VISIBLE);
                memberViewHolder.deleteTV.setVisibility(View.VISIBLE);
                // The listeners are only set in this branch; in the other branches the buttons are
                // GONE, and views in that state receive no clicks.
                memberViewHolder.setAdminTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind is passed, so the caller looks the member
                        // up in its own list.
                        updateMemberListener.updateMemberRole(mPosition);
                    }
                });
                memberViewHolder.deleteTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateMemberListener.deleteMember(mPosition);
                    }
                });
            } else {
                memberViewHolder.isAdminTV.setVisibility(View.GONE);
                memberViewHolder.setAdminTV.setVisibility(View.GONE);
                memberViewHolder.deleteTV.setVisibility(View.GONE);
            }
        }
        // This runs last so it wins over the admin branch: with isCurrentAdmin true and a care
        // account whose role isn't "2", set-admin is hidden but delete stays visible.
        if ("2".equals(memberEntity.getAccountType())) {
            memberViewHolder.setAdminTV.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_family_member, parent, false);
        return new FamilyMemberViewHolder(view);
    }

    /**
     * Binding reads this flag, so set it before the rows are bound, or refresh the adapter
     * afterwards.
     */
    public void setCurrentAdmin(boolean adminBool) {
        isCurrentAdmin = adminBool;
    }

    public class FamilyMemberViewHolder extends SuperViewHolder {
        public CircleImageView headIV;
        public TextView memberNameTV;
        public TextView isAdminTV;
        public TextView setAdminTV;
        public TextView deleteTV;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.headIV);
            memberNameTV = itemView.findViewById(R.id.memberNameTV);
            isAdminTV = itemView.findViewById(R.id.isAdminTV);
            setAdminTV = itemView.findViewById(R.id.setAdminTV);
            deleteTV = itemView.findViewById(R.id.deleteTV);
        }
    }

    /**
     * Implemented by the host screen; both methods receive the adapter position of the tapped row.
     */
    public interface UpdateMemberListener {
        void updateMemberRole(int position);

        void deleteMember(int position);
    }
}
