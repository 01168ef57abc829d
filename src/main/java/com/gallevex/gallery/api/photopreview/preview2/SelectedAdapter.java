/*
 * Binds the horizontal thumbnail strip. Each row loads its photo from the local file path and is
 * highlighted when its index equals selectedPos. Taps on its delete flag go to OnDeleteListener.
 * The owning screen keeps selectedPos in step with its pager through setSelected and performs the
 * deletion itself.
 */
package com.gallevex.gallery.api.photopreview.preview2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.io.File;

public class SelectedAdapter extends ListBaseAdapter<PreviewBean> {

    /**
     * The highlighted row's index. It starts at 0.
     */
    public int selectedPos;
    public OnDeleteListener onDeleteListener;

    public SelectedAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_iv_select;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        PreviewBean item = mDataList.get(position);
        ImageView rriv = (ImageView) holder.getView(R.id.rriv);
        ImageView ivFlag = (ImageView) holder.getView(R.id.iv_flag);
        // The highlight is drawn through the image view's selected state.
        rriv.setSelected(selectedPos == position);
        GlideUtil.loadIcon(mContext, new File(item.getFilePath()), rriv, R.mipmap.ic_launcher);
        ivFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    // Reports the position captured when this row was bound.
                    onDeleteListener.onDelete(position);
                }
            }
        });
    }

    public void setSelected(int pos) {
        int oldPos = this.selectedPos;
        this.selectedPos = pos;
        // Rows are refreshed only when the index changes. Moving from 2 to 4 rebinds rows 2 and 4
        // and leaves the others alone.
        if (oldPos != this.selectedPos) {
            notifyItemChanged(oldPos);
            notifyItemChanged(this.selectedPos);
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(int pos);
    }
}
