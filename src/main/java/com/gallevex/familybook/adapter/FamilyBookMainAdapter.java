/*
 * Binds category rows for a main list, each with an icon from cover_url, a title, a description
 * line and an unread badge. The entry with id 0 is handled apart: its count uses a separate format
 * string, and its description is marked selected when it has items.
 */
package com.gallevex.familybook.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.familybook.R;
import com.gallevex.familybook.entity.BookTypeInfo;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class FamilyBookMainAdapter extends ListBaseAdapter<BookTypeInfo> {
    public FamilyBookMainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main_list_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        BookTypeInfo bookTypeInfo = mDataList.get(position);
        ImageView iconIv = holder.getView(R.id.iv_icon);
        TextView titleTv = holder.getView(R.id.tv_title);
        TextView numTv = holder.getView(R.id.tv_new);
        TextView descTv = holder.getView(R.id.tv_title_info);
        GlideMediaUtil.loadIcon(mContext, bookTypeInfo.getCover_url(), R.mipmap.default_img, iconIv);
        titleTv.setText(bookTypeInfo.getTitle());
        // A positive total shows a count in place of the subtitle. Id 0 uses the first format
        // string and any other id uses the second; for example, id 3 with total 5 formats 5 with
        // the second. A total of zero or less shows subtitle.
        if (bookTypeInfo.getTotal() > 0) {
            descTv.setText(String.format((bookTypeInfo.getId() == 0 ? "%d篇待发布" : "%d篇章"), bookTypeInfo.getTotal()));
        } else {
            descTv.setText(bookTypeInfo.getSubtitle());
        }
        // The selected state is true only for id 0 with a positive total, so any selected styling
        // in the layout appears in that case alone.
        descTv.setSelected(bookTypeInfo.getId() == 0 && bookTypeInfo.getTotal() > 0);
        numTv.setVisibility(bookTypeInfo.isUnread() ? View.VISIBLE : View.GONE);
    }

}
