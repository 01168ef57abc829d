/*
 * Binds album cards with a cover, a name and a count, and lets the user select several albums by
 * tapping. Each tap adds the album's bean to selectList or removes it, depending on contains. It
 * then rebinds every row and passes the same selectList object to the listener.
 */
package com.gallevex.gallery.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.gallery.R;
import com.gallevex.gallery.bean.SelectAlbumBean;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;

public class SelectAlbumAdapter extends ListBaseAdapter<SelectAlbumBean> {

    /**
     * The listener receives this live list rather than a copy, so later taps change what it
     * already holds.
     */
    public ArrayList<SelectAlbumBean> selectList = new ArrayList<>();
    public OnSelectAlbumAdapterListener mListener;

    public SelectAlbumAdapter(Context context) {
        super(context);
        selectList.clear();
    }

    public void addListener(OnSelectAlbumAdapterListener listener) {
        mListener = listener;
    }

    public interface OnSelectAlbumAdapterListener {
        void onSelectChange(ArrayList<SelectAlbumBean> sel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_album;
    }

    @Override public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView bgImage = holder.getView(R.id.themeBgIv);
        TextView nameText = holder.getView(R.id.themeNameTv);
        TextView numberText = holder.getView(R.id.themeNumberTv);
        ImageView selectIcon = holder.getView(R.id.selectIv);
        FrameLayout bottomLayout = holder.getView(R.id.bottomFl);
        final SelectAlbumBean data = mDataList.get(position);

        GlideUtil.loadIcon(mContext, data.getImgUrl(), bgImage, R.mipmap.default_img);
        nameText.setText(data.getCateName());
        numberText.setText(data.getTotal() + "张");

        // Toggling relies on contains and remove, which match beans through SelectAlbumBean's
        // equals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList.contains(data)) {
                    selectList.remove(data);
                } else {
                    selectList.add(data);
                }
                // Rebinds every row so that each row's icon reflects the new selection.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onSelectChange(selectList);
                }
            }
        });

        // Chooses the row's icon from the current selection each time it binds, so recycled rows
        // never keep a stale icon.
        if (selectList.contains(data)) {
            selectIcon.setBackgroundResource(R.mipmap.push_album_select);
        } else {
            selectIcon.setBackgroundResource(R.drawable.album_no_select);
        }
    }
}
