// Stand-in for TUIKit's ConversationListLayout: rows of conversations (title and last message) that report a tap.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public class ConversationListLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    private OnItemClickListener listener;

    public ConversationListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void show(List<ConversationInfo> list) {
        removeAllViews();
        for (final ConversationInfo info : list) {
            TextView row = new TextView(getContext());
            row.setText(info.getTitle() + "\n" + info.getLastMessage());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(v, indexOfChild(v), info);
                }
            });
            addView(row);
        }
    }
}
