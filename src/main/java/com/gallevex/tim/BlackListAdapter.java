/*
 * Binds blacklist entries to rows showing the user's nickname and avatar. Clicks on each row's
 * remove button are forwarded to an OnBtnClickListener supplied by the owning screen.
 */
package com.gallevex.tim;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.tencent.bean.BlackUserBean;

public class BlackListAdapter extends ListBaseAdapter<BlackUserBean> {


    /**
     * Callback for a row's remove button. It receives the row's index in the adapter's data list.
     */
    public interface OnBtnClickListener {
        void onBtnClick(int position);
    }

    public BlackListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_black;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        BlackUserBean bean = mDataList.get(position);
        TextView userNameTV = holder.getView(R.id.userNameTV);
        userNameTV.setText(bean.getUser_nickname());

        ImageView headIV = holder.getView(R.id.headIV);
        GlideUtil.loadImage(mContext, bean.getAvatar(), headIV, R.mipmap.default_header_icon);
        // A new click handler is made on each bind and captures the position at bind time. Nothing
        // is reported while no listener is set.
        holder.getView(R.id.isMoveOutTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(position);
                }
            }
        });
    }

    /**
     * Holds a single listener; setting another one replaces it.
     */
    public OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onItemClickListener) {
        this.onBtnClickListener = onItemClickListener;
    }
}
