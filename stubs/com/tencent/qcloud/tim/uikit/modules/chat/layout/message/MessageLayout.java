// Stand-in for TUIKit's MessageLayout: a chat's messages under a loading header row (positions count from 1); long press reports a message, its menu deletes it.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        /**
         * Never called by this stub, which shows no avatars, while TUIKit calls it when a
         * message's sender icon is tapped.
         */
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener listener;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(new View(context));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void add(final MessageInfo info) {
        messages.add(info);
        final TextView row = new TextView(getContext());
        row.setText(String.valueOf(info.getExtra()));
        row.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onMessageLongClick(v, indexOfChild(v), info);
                return true;
            }
        });
        addView(row);
    }

    public void showItemPopMenu(final int index, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add("删除").setOnMenuItemClickListener(item -> {
            messages.remove(index);
            removeViewAt(index + 1);
            return true;
        });
        menu.show();
    }
}
