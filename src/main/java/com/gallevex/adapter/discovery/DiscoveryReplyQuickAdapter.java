/*
 * Binds quick-reply entries into list rows. Each row's text shows an entry's content, and tapping
 * it passes that content to the listener registered through addListener. Rows are inflated in
 * onCreateViewHolder and filled in onBindItemHolder from the base adapter's mDataList.
 */
package com.gallevex.adapter.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class DiscoveryReplyQuickAdapter extends ListBaseAdapter<QuickReplyListEntity> {

    public OnAdapterListener mListener;
    /**
     * Holds the text view of the row bound most recently and is overwritten on every bind.
     */
    public TextView emojiTv;

    public DiscoveryReplyQuickAdapter(Context context) {
        super(context);
    }

    public void addListener(OnAdapterListener listener){
        mListener = listener;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Each bind replaces the row root's layout params with wrap-content in both directions and
        // zero margins, whatever the layout declared.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootRl = holder.getView(R.id.rootRl);
        rootRl.setLayoutParams(marginLayoutParams);

        QuickReplyListEntity entity = mDataList.get(position);
        emojiTv = (TextView) holder.getView(R.id.emojiTv);
        emojiTv.setText(entity.content);
        emojiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without one, taps do nothing.
                if(mListener != null){
                    mListener.selectQuickContent(entity.getContent());
                }
            }
        });
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with a null parent, so the root's layout params are set again at
        // each bind.
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reply_quick, null));
    }

    public interface OnAdapterListener {
        void selectQuickContent(String content);
    }
}
