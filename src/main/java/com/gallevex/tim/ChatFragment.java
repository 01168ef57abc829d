/*
 * Shows a conversation through the TUIKit ChatLayout and adds blacklist and report actions.
 * ChatInfo comes from the "chatInfo" argument in onCreate. onActivityCreated wires a ChatViewModel
 * whose two LiveData results both update mBlackedIt, then asks it to check the other user.
 * onResume builds and customizes the layout. For one-to-one chats, the title bar's right button
 * opens a dialog whose blacklist label and action depend on mBlackedIt.
 */
package com.gallevex.tim;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.tim.helper.ChatLayoutHelper;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.tencent.api.ChatViewModel;
import com.tencent.bean.BlackBean;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChatFragment extends BaseFragment {

    public static final String TAG = ChatLayout.class.getSimpleName();

    public View mBaseView;
    public ChatLayout mChatLayout;
    public ChatInfo mChatInfo;
    public TitleBarLayout mTitleBar;

    public ChatViewModel chatViewModel;

    /**
     * Whether the other user is currently blacked. It stays false until a result arrives, and it
     * decides both the dialog label and what the blacklist entry does.
     */
    public boolean mBlackedIt = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取从上级页面传递的参数
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        chatViewModel = ViewModelProviders.of(this, new ChatViewModel.Factory(getActivity().getApplication())).get(ChatViewModel.class);
        // mChatInfo must be non-null by now, because the check started below reads its id.
        chatViewModel.getBlackItObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // After a blackIt request, the view model's result becomes the new state.
                mBlackedIt = aBoolean;
            }
        });
        chatViewModel.getCheckBlackObservable().observe(this, new Observer<BlackBean>() {
            @Override
            public void onChanged(@Nullable BlackBean blackBean) {
                // A null result counts as not blacked; otherwise getU2t decides.
                mBlackedIt = blackBean != null && blackBean.getU2t();
            }
        });

        //查询黑名单
        chatViewModel.checkBlack(getContext(), mChatInfo.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        return mBaseView;
    }

    /**
     * Builds the ChatLayout from mChatInfo and wires the title bar and message callbacks. It is
     * called from onResume, so it runs on every resume.
     */
    private void initView() {
        // 从布局文件中获取聊天面板组件
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        // 设置聊天会话配置
        mChatLayout.setChatInfo(mChatInfo);
        // ChatLayout UI 各组件的获取
        mTitleBar = mChatLayout.getTitleBar();

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Only one-to-one (C2C) conversations get the options dialog on the right button.
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            //单聊右上角
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreOptionDialog();
                }
            });
        }

        MessageLayout messageLayout = mChatLayout.getMessageLayout();

        // A long press opens the message pop-up menu, and avatar taps do nothing.
        messageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mChatLayout is still null if onResume never built it, for example when chatInfo was
        // missing.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message that is playing once the fragment leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without chatInfo the layout is never built.
        if (mChatInfo == null) {
            return;
        }
        initView();

        // ChatLayoutHelper runs after initView, so its settings are applied on top of the defaults
        // from initDefault.
        new ChatLayoutHelper(getActivity()).customizeChatLayout(mChatLayout);
    }


    /**
     * Asks for confirmation before blacklisting. Only the confirm button sends the blackIt
     * request, after recording the "im_confirmblacklist" event.
     */
    private void showAddBlackTips() {
        ADialog.newBuilder().with(getContext()).layoutId(com.tencent.qcloud.tim.uikit.R.layout.dialog_confirm)
                .viewText(com.tencent.qcloud.tim.uikit.R.id.tv_title, "是否将对方加入黑名单？")
                .viewClickListener(com.tencent.qcloud.tim.uikit.R.id.tv_cancel, null)
                .viewClickListener(com.tencent.qcloud.tim.uikit.R.id.tv_confirm, new OnClickListener() {
                    @Override
                    public void onClick(View maskView, View dialogView) {
                        MobAgentUtils.addAgent(getContext(), 3, "im_confirmblacklist");
                        chatViewModel.blackIt(getContext(), mChatInfo.getId());
                    }
                })
                .gravity(Gravity.CENTER).show();

    }

    /**
     * Bottom dialog with report and blacklist entries. The blacklist label reads "remove from
     * blacklist" when mBlackedIt is set and "add to blacklist" otherwise.
     */
    private void showMoreOptionDialog() {
        ADialog.newBuilder().with(getContext()).layoutId(com.tencent.qcloud.tim.uikit.R.layout.dialog_chat_room_operator)
                .viewText(com.tencent.qcloud.tim.uikit.R.id.tv_add_black, mBlackedIt ? "移除黑名单" : "加入黑名单")
                .viewClickListener(com.tencent.qcloud.tim.uikit.R.id.tv_tip_off, new OnClickListener() {
                    @Override
                    public void onClick(View maskView, View dialogView) {
                        MobAgentUtils.addAgent(getContext(), 3, "im_report");
                        showTipOffDialog();
                    }
                })
                .viewClickListener(com.tencent.qcloud.tim.uikit.R.id.tv_add_black, new OnClickListener() {
                    @Override
                    public void onClick(View maskView, View dialogView) {
                        MobAgentUtils.addAgent(getContext(), 3, "im_blacklist");
                        // Removal calls blackIt at once, while adding goes through the
                        // confirmation dialog first. Both use the same view model call, whose
                        // result comes back through the blackIt observer.
                        if (mBlackedIt) {
                            chatViewModel.blackIt(getContext(), mChatInfo.getId());
                        } else {
                            showAddBlackTips();
                        }
                    }
                })
                .viewClickListener(com.tencent.qcloud.tim.uikit.R.id.tv_cancel, null)
                .gravity(Gravity.BOTTOM).show();
    }

    /**
     * Report sheet shown at the bottom with a shadow and outsideTouchable enabled. Confirming
     * shows a short success toast.
     */
    private void showTipOffDialog() {
        ADialog.newBuilder().with(getContext()).withShadow(true).layoutId(com.gallevex.base.R.layout.dialog_tip_off).size(1.0F, -2.0F)
                .viewClickListener(com.gallevex.base.R.id.tv_cancel, null)
                .viewClickListener(com.gallevex.base.R.id.tv_confirm, new OnClickListener() {
                    @Override
                    public void onClick(View maskView, View dialogView) {
                        ToastUtil.toastShortMessage("举报成功!");
                    }
                }).outsideTouchable(true).gravity(Gravity.BOTTOM).create().show();
    }
}
