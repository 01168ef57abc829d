/*
 * Shows the paged comment list for one dynamic item and keeps it in step with server results and
 * local edits. onActivityCreated reads the dynamicId argument, registers a local broadcast
 * receiver, builds the adapter, subscribes to the view-model observables and wires the adapter
 * callbacks, then requests the first page. Click handlers fill the shared commentParams or
 * deleteParams map before calling the view model, and the matching observer later reads that map
 * back to place the new comment, reply or removal at the stored row. The page and totalComment
 * counters are shared by every observer and by the receiver, and each change to totalComment
 * rewrites the total label.
 */
package com.gallevex.component.fragment.discovery;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.discovery.DiscoveryVideosCommentAdapter;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.DiscoveryVideosComment;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表
 */
public class DiscoveryCommentFragment extends DiscoveryCommentAbsFragment {

    /**
     * Suffixes that are appended to the package name to form the action strings. The receiver
     * treats index 0 as a comment deletion and index 1 as a praise update, so the order of this
     * array matters.
     */
    public final static String[] BROADCAST_ACTION = {".DeleteCommentRefresh", ".PraiseCommentRefresh",};

    public String TAG = DiscoveryCommentFragment.class.getSimpleName();

    public final int FIRST_PAGE = 1;
    public final int PAGE_SIZE = 50;

    /**
     * Next page to request. It starts at 1 and advances only when a page comes back with items, so
     * after an empty page the same number is requested again on the next load-more.
     */
    public int page = FIRST_PAGE;  // 评论列表页码
    public String dynamicId;

    /**
     * Applies comment changes announced by local broadcasts. Both branches find the row by a
     * linear scan on the comment id, and if no row matches, or the list is empty, nothing changes.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "BroadcastReceiver action: " + action);
            if ((getActivity().getPackageName() + BROADCAST_ACTION[0]).equals(action)) {
                String commentId = intent.getStringExtra("commentId");
                int pos = -1;
                if (mAdapter.getDataList().size() > 0) {
                    for (DiscoveryVideosComment.ListBean bean : mAdapter.getDataList()) {
                        if (bean.id.equals(commentId)) {
                            pos = mAdapter.getDataList().indexOf(bean);
                            break;
                        }
                    }
                    if (pos >= 0) {
                        mAdapter.getDataList().remove(pos);
                        mAdapter.notifyDataSetChanged();
                        // The counter is decremented before formatting, so the label shows the new
                        // count, for example 12 becomes 11.
                        totalCommentTv.setText(String.format("共%s条评论", --totalComment));
                    }
                }
            } else if ((getActivity().getPackageName() + BROADCAST_ACTION[1]).equals(action)) {
                String commentId = intent.getStringExtra("commentId");
                // A missing extra falls back to not praised with a count of 0.
                boolean isPraise = intent.getBooleanExtra("isPraise", false);
                int praiseNum = intent.getIntExtra("praiseNum", 0);
                int pos = -1;
                if (mAdapter.getDataList().size() > 0) {
                    for (DiscoveryVideosComment.ListBean bean : mAdapter.getDataList()) {
                        if (bean.id.equals(commentId)) {
                            pos = mAdapter.getDataList().indexOf(bean);
                            break;
                        }
                    }
                    if (pos >= 0) {
                        mAdapter.getDataList().get(pos).isPraise = isPraise;
                        mAdapter.getDataList().get(pos).praiseNum = praiseNum;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * The id is stored in the arguments so it is read back in onActivityCreated.
     */
    public static DiscoveryCommentFragment newInstance(String dynamicId) {
        Bundle args = new Bundle();
        DiscoveryCommentFragment fragment = new DiscoveryCommentFragment();
        args.putString("dynamicId", dynamicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // Builds the same package-prefixed actions that the receiver compares against.
        for (String action : BROADCAST_ACTION) {
            filter.addAction(getActivity().getPackageName() + action);
        }
        // Registered on the application context's LocalBroadcastManager. onDestroy unregisters it
        // with the same instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver, filter);
        dynamicId = getArguments().getString("dynamicId");
        mAdapter = new DiscoveryVideosCommentAdapter(getActivity());
        commentRv.setAdapter(new LRecyclerViewAdapter(mAdapter));
        commentRv.setRefreshProgressStyle(-1);
        commentRv.setPullRefreshEnabled(true);
        commentRv.setLoadMoreEnabled(true);

        // Fires after a top-level comment is posted, and a non-empty value is the new comment id.
        // The row is built locally from commentParams and the user's profile, so the list updates
        // without a reload.
        viewModel.getCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String commentId) {
                if (!TextUtils.isEmpty(commentId)) {
                    String commDetail = commentParams.get("com_detail");
                    // The audio_url entry becomes the row's voiceUrl.
                    String currentTime = commentParams.get("audio_url");
                    int duration = 0;
                    // When audio_time is absent the duration stays 0. A value that is not numeric
                    // would throw NumberFormatException.
                    if (commentParams.get("audio_time") != null) {
                        duration = Integer.parseInt(commentParams.get("audio_time"));
                    }
                    DiscoveryVideosComment.ListBean bean = new DiscoveryVideosComment.ListBean();
                    bean.content = commDetail;
                    bean.duration = duration;
                    bean.voiceUrl = currentTime;
                    bean.id = commentId;
                    bean.uid = UserConfigs.getInstance().getUid();
                    bean.nickName = UserConfigs.getInstance().getLifeShowName();
                    bean.avatar = UserConfigs.getInstance().getAvatar();
                    bean.praiseNum = 0;
                    bean.createdAt = "刚刚";
                    // Gives the new row an empty reply holder, because the reply observer reads
                    // bean.reply.list without a null check on reply.
                    bean.reply = new DiscoveryVideosComment.ListBean.ReplyBean();
                    // Inserted at index 0 so the newest comment is first. The list then scrolls
                    // back to the top.
                    mAdapter.getDataList().add(0, bean);
                    mAdapter.notifyDataSetChanged();
                    totalCommentTv.setText(String.format("共%s条评论", ++totalComment));
                    // Hides the empty view in case this is the first comment.
                    if (mAdapter.getDataList().size() > 0) {
                        emptyTv.setVisibility(View.GONE);
                        commentRv.setVisibility(View.VISIBLE);
                    }
                    ((LinearLayoutManager) commentRv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
            }
        });

        // Fires after a reply is posted. The "position" saved when the reply dialog opened picks
        // the parent row. The reply is appended to that row's reply list, reply.total goes up by
        // one, and only that row is redrawn.
        viewModel.getReplyCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String commentId) {
                LogUtil.d("onSuccess commentmessagecommentId: " + commentId);
                if (!TextUtils.isEmpty(commentId)) {
                    // This is the adapter index captured by onItemClick or onReplyCommentClick. It
                    // must still point at the same parent when the result arrives.
                    int pos = Integer.parseInt(commentParams.get("position"));
                    String commDetail = commentParams.get("com_detail");
                    String currentTime = commentParams.get("audio_url");
                    int duration = 0;
                    if (commentParams.get("audio_time") != null) {
                        duration = Integer.parseInt(commentParams.get("audio_time"));
                    }
                    DiscoveryVideosComment.ListBean bean = mAdapter.getDataList().get(pos);
                    List<DiscoveryVideosComment.ListBean> replyList = bean.reply.list;
                    // A parent with no replies may have a null list. It is created here.
                    if (replyList == null) {
                        replyList = new ArrayList<>();
                        bean.reply.list = replyList;
                    }
                    DiscoveryVideosComment.ListBean b = new DiscoveryVideosComment.ListBean();
                    b.content = commDetail;
                    b.duration = duration;
                    b.voiceUrl = currentTime;
                    b.id = commentId;
                    b.uid = UserConfigs.getInstance().getUid();
                    b.nickName = UserConfigs.getInstance().getLifeShowName();
                    b.avatar = UserConfigs.getInstance().getAvatar();
                    // rep_uid and rep_nickname come from the clicked comment in onItemClick, or
                    // from the map that the adapter passes to onReplyCommentClick.
                    b.replyUid = commentParams.get("rep_uid");
                    b.replyNickname = commentParams.get("rep_nickname");
                    b.praiseNum = 0;
                    b.createdAt = "刚刚";
                    replyList.add(b);
                    bean.reply.total += 1;
                    mAdapter.notifyItemChanged(pos);
                    totalCommentTv.setText(String.format("共%s条评论", ++totalComment));
                }
            }
        });

        // Receives one page of comments.
        viewModel.getDiscoveryVideosCommentObservable().observe(this, new Observer<DiscoveryVideosComment>() {
            @Override
            public void onChanged(@Nullable DiscoveryVideosComment diaryVideosComment) {
                if (commentRv != null) {
                    // Called before the null check, so the refresh indicator also stops when the
                    // load fails.
                    commentRv.refreshComplete(0);
                }
                if (diaryVideosComment == null) return;
                // The server total arrives as a string and replaces any locally adjusted count.
                totalComment = Integer.parseInt(diaryVideosComment.total);
                totalCommentTv.setText(String.format("共%s条评论", totalComment));

                // A first-page result replaces the current rows instead of appending to them.
                if (page == FIRST_PAGE) {
                    mAdapter.clear();
                }
                List<DiscoveryVideosComment.ListBean> commentList = diaryVideosComment.list;
                // Example: page 1 returns 50 items, so they are appended and page becomes 2. If
                // page 2 then returns nothing, no-more is set and the list stays as it is.
                if (commentList != null && !commentList.isEmpty()) {
                    emptyTv.setVisibility(View.GONE);
                    commentRv.setVisibility(View.VISIBLE);
                    mAdapter.addAll(commentList);
                    ++page;
                } else {
                    commentRv.setNoMore(true);
                    // The empty view is shown only when the first page itself is empty.
                    if (page == FIRST_PAGE) {
                        commentRv.setVisibility(View.GONE);
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Fires after a delete succeeds. The row index comes from deleteParams, which the menu
        // click filled in before it sent the request.
        viewModel.getDeleteCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                if (!TextUtils.isEmpty(data)) {
                    int pos = Integer.parseInt(deleteParams.get("position"));
                    mAdapter.getDataList().remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                    totalCommentTv.setText(String.format("共%s条评论", --totalComment));
                    // Switches to the empty view once the last comment is gone.
                    if (mAdapter.getDataList().size() == 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                        commentRv.setVisibility(View.GONE);
                    }
                }
            }
        });

        viewModel.getReportCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                // A null or empty result is shown as a failed report.
                if (!TextUtils.isEmpty(data)) {
                    AppToast.showCustomText1(getActivity(), "举报成功");
                } else {
                    AppToast.showCustomText1(getActivity(), "举报失败");
                }
            }
        });

        // Requests the current page value. That value only advances in the page observer.
        commentRv.setOnLoadMoreListener(() -> viewModel.getAllComments(getActivity(), Integer.parseInt(dynamicId), 0, page, PAGE_SIZE));

        mAdapter.addListener(new DiscoveryVideosCommentAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A fresh map for each click, so keys left over from an earlier comment or reply
                // are not sent again. comment_id and commentsId both hold the clicked comment's
                // id.
                commentParams = new HashMap<>();
                commentParams.put("position", String.valueOf(pos));
                commentParams.put("dynamicId", dynamicId);
                commentParams.put("comment_id", mAdapter.getDataList().get(pos).id);
                commentParams.put("commentsId", mAdapter.getDataList().get(pos).id);
                commentParams.put("rep_uid", mAdapter.getDataList().get(pos).uid);
                commentParams.put("rep_nickname", mAdapter.getDataList().get(pos).nickName);
                showCommentDialog(dynamicId, true, view, commentRv);
            }

            @Override
            public void onMoreCommentClick(int pos) {
                // Opens the reply sheet with the whole parent comment row.
                DiscoveryReplyFragment.newInstance(dynamicId, mAdapter.getDataList().get(pos))
                        .show(getFragmentManager(), "reply");
            }

            @Override
            public void onMoreMenuClick(int pos) {
                // The menu offers delete when the comment belongs to the current user and report
                // otherwise.
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, null);
                TextView menuTv1 = dialogView.findViewById(R.id.menuTv01);
                TextView menuTvCancel = dialogView.findViewById(R.id.menuCancel);
                DiscoveryVideosComment.ListBean bean = mAdapter.getDataList().get(pos);
                if (bean.uid.equals(UserConfigs.getInstance().getUid())) {
                    menuTv1.setText("删除");
                } else {
                    menuTv1.setText("举报");
                }
                mBottomSheetDialog.setContentView(dialogView);
                menuTv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ownership check is repeated at click time to choose between the
                        // delete and report requests.
                        if (bean.uid.equals(UserConfigs.getInstance().getUid())) {
                            deleteParams = new HashMap<>();
                            // Saved so the delete observer knows which row to remove.
                            deleteParams.put("position", String.valueOf(pos));
                            viewModel.deleteComment(getActivity(), bean.id);
                        } else {
                            viewModel.reportComment(getActivity(), bean.id);
                        }
                        mBottomSheetDialog.dismiss();
                    }
                });
                menuTvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.show();
            }

            @Override
            public void onPraiseClick(int pos) {
                viewModel.praiseComment(getActivity(), dynamicId, mAdapter.getDataList().get(pos).id);
            }

            @Override
            public void onReplyCommentClick(View view, int pos, Map<String, String> params) {
                // The adapter's params are added after position, so they would overwrite a
                // "position" key if the map carried one.
                commentParams = new HashMap<>();
                commentParams.put("position", String.valueOf(pos));
                commentParams.putAll(params);
                showCommentDialog(dynamicId, true, view, commentRv);
            }
        });

        viewModel.getAllComments(getActivity(), Integer.parseInt(dynamicId), 0, page, PAGE_SIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on each resume, which replaces the previous listener. A top-level comment
        // carries only dynamicId, with no position or reply keys.
        commentInputLl.setOnClickListener(view -> {
            commentParams = new HashMap<>();
            commentParams.put("dynamicId", dynamicId);
            showCommentDialog(dynamicId, false, null, null);
        });
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void commentContent(Map<String, String> params) {
        // Text comments go to comment when is_reply is absent or empty and to replyComment
        // otherwise.
        if (TextUtils.isEmpty(params.get("is_reply")))
            viewModel.comment(getActivity(), params, false);
        else viewModel.replyComment(getActivity(), params, false);
    }

    @Override
    public void commentVoice(Map<String, String> params) {
        // Voice comments are routed by the same is_reply check as text comments.
        if (TextUtils.isEmpty(params.get("is_reply")))
            viewModel.comment(getActivity(), params, false);
        else viewModel.replyComment(getActivity(), params, false);
    }


}
