/*
 * Builds the messages tab view, wires its two kinds of click, and reloads the conversation list
 * through initDefault from two paths: onResume and a local broadcast receiver. The receiver is
 * registered in onCreateView and unregistered in onDestroyView, so it only runs while a view
 * exists. The system unread count is kept in a field so setSysUnreadCount works before the view
 * exists; onCreateView replays it once the badge is found.
 */
package com.gallevex.tim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.controller.MessageController;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * The messages tab: the system messages' row (its unread count; it opens the message screen) above the IM
 * conversations; a conversation opens its chat.
 * The list reloads on resume and when the IM login announces itself (package name + ".refresh_im_list").
 */
public class ConversationFragment extends BaseFragment {

    /**
     * Set in onCreateView; both onResume and the receiver call it, so they rely on the view having
     * been created.
     */
    public ConversationLayout mConversationLayout;
    public TextView mSysUnreadTV;
    /**
     * Last count given to setSysUnreadCount, replayed into the badge by onCreateView.
     */
    public int mSysUnreadCount;

    public BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reload as onResume, run when the IM login broadcast arrives while the view
            // exists.
            mConversationLayout.initDefault();
        }
    };

    public static ConversationFragment getInstance() {
        return new ConversationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_fragment, container, false);
        mSysUnreadTV = view.findViewById(R.id.tv_sys_unread);
        // The system messages row opens the message screen from the host activity.
        view.findViewById(R.id.ll_sys_message).setOnClickListener(v -> MessageController.start(getActivity()));
        mConversationLayout = view.findViewById(R.id.conversation_layout);
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // The chat is chosen by the conversation's id and shown under its title.
                ChatActivity.startChat(getActivity(), conversationInfo.getTitle(), conversationInfo.getId(), false);
            }
        });
        // Must come after the badge lookup above, or the null check in setSysUnreadCount would
        // skip the stored count.
        setSysUnreadCount(mSysUnreadCount);
        // Paired with the unregister in onDestroyView, so each created view registers the receiver
        // once.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRefreshReceiver,
                new IntentFilter(getContext().getPackageName() + ".refresh_im_list"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mConversationLayout.initDefault();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView so the broadcast no longer reaches a layout
        // that is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshReceiver);
    }

    /**
     * Unread system messages: shown as a badge when there are any (kept until the view exists).
     */
    public void setSysUnreadCount(int count) {
        mSysUnreadCount = count;
        // Null before onCreateView; the count then only waits in the field.
        if (mSysUnreadTV != null) {
            mSysUnreadTV.setText(String.valueOf(count));
            // Zero or a negative count hides the badge; 3 shows "3".
            mSysUnreadTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
