/*
 * Shows one comment as a list header with a paged list of its replies below, and lets the user
 * reply, like, delete or report both the header comment and each reply. onActivityCreated reads
 * the arguments set by newInstance, builds the adapter and header, and registers every view-model
 * observer before it asks for the first page. Replies start in onItemClick or in the input bar set
 * up in onResume. Both fill the inherited commentParams, commentContent or commentVoice sends
 * them, and the reply observer rebuilds the new row from those same params. Delete results read
 * deleteParams to tell a reply row from the header comment. Header deletes and likes are sent to
 * other screens as local broadcasts whose action starts with the package name.
 */
package com.gallevex.component.fragment.discovery;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.HeaderManager;
import com.gallevex.adapter.discovery.DiscoveryVideosCommentAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.DiscoveryVideosComment;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑回复评论弹窗。
 */
public class DiscoveryReplyFragment extends DiscoveryCommentAbsFragment {


    /**
     * Packs the dynamic id and the serialized parent comment into the arguments; onActivityCreated
     * reads them back under the same "dynamicId" and "data" keys, so the keys on both sides must
     * match.
     */
    public static DiscoveryReplyFragment newInstance(String dynamicId, DiscoveryVideosComment.ListBean listBean) {
        Bundle bundle = new Bundle();
        DiscoveryReplyFragment instance = new DiscoveryReplyFragment();
        bundle.putString("dynamicId", dynamicId);
        bundle.putSerializable("data", listBean);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Time in milliseconds of the last accepted tap on the header like button; any tap within 500
     * ms of it is ignored.
     */
    public long clickTime;
    public String dynamicId;
    /**
     * Id of the header comment; it is passed through Integer.parseInt on every reply-page request,
     * so it must hold a number.
     */
    public String commentId;
    /**
     * Parent comment from the arguments; the header like button changes its isPraise and praiseNum
     * in place, and the like broadcast sends those fields.
     */
    public DiscoveryVideosComment.ListBean commentData;
    public LRecyclerViewAdapter mLRecyclerViewAdapter;

    public final int FIRST_PAGE = 1;
    public final int PAGE_SIZE = 50;
    /**
     * Next page to request. It starts at 1 and moves on only when a response brings a non-empty
     * list, so an empty or null result asks for the same page again next time.
     */
    public int page = FIRST_PAGE;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must have been set through newInstance; without them getArguments()
        // returns null and this line throws.
        dynamicId = getArguments().getString("dynamicId");
        commentData = (DiscoveryVideosComment.ListBean) getArguments().getSerializable("data");
        commentId = commentData.id;
        mAdapter = new DiscoveryVideosCommentAdapter(getActivity());
        mAdapter.setCommentUid(commentData.uid);
        // The adapter is wrapped so a header view can sit above the replies, and initHeaderView
        // needs this wrapper to exist before it runs.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        commentRv.setAdapter(mLRecyclerViewAdapter);
        initHeaderView();

        commentRv.setRefreshProgressStyle(-1);
        commentRv.setPullRefreshEnabled(true);
        commentRv.setLoadMoreEnabled(true);

        // A posted reply returns its new id. Instead of reloading, the observer builds a local row
        // from commentParams, the values that were just sent, and puts it at the top.
        viewModel.getReplyCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                LogUtil.d("onSuccess commentmessagecommentId: " + result);
                if (!TextUtils.isEmpty(result)) {
                    String content = commentParams.get("com_detail");
                    String audioUrl = commentParams.get("audio_url");
                    int duration = 0;
                    // When no audio_time was sent, the duration stays 0.
                    if (commentParams.get("audio_time") != null) {
                        duration = Integer.parseInt(commentParams.get("audio_time"));
                    }
                    DiscoveryVideosComment.ListBean listBean = new DiscoveryVideosComment.ListBean();
                    listBean.content = content;
                    listBean.duration = duration;
                    listBean.voiceUrl = audioUrl;
                    listBean.id = result;
                    listBean.uid = UserConfigs.getInstance().getUid();
                    listBean.nickName = UserConfigs.getInstance().getLifeShowName();
                    listBean.avatar = UserConfigs.getInstance().getAvatar();
                    listBean.replyUid = commentParams.get("rep_uid");
                    listBean.replyNickname = commentParams.get("rep_nickname");
                    listBean.praiseNum = 0;
                    listBean.createdAt = "刚刚";
                    List<DiscoveryVideosComment.ListBean> commentBeanList = mAdapter.getDataList();
                    // Puts the row at index 0 and then scrolls to position 0 so the user sees it.
                    // For example, with 3 replies shown the new one becomes first and totalComment
                    // goes from 3 to 4.
                    commentBeanList.add(0, listBean);
                    mAdapter.notifyDataSetChanged();
                    totalCommentTv.setText(String.format("共%s条回复", ++totalComment));
                    LinearLayoutManager layoutManager = (LinearLayoutManager) commentRv.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });

        // Handles a page of replies, or null on failure. refreshComplete runs before the null
        // check so the loading indicator stops in both cases.
        viewModel.getDiscoveryVideosCommentObservable().observe(this, new Observer<DiscoveryVideosComment>() {
            @Override
            public void onChanged(@Nullable DiscoveryVideosComment comment) {
                if (commentRv != null) {
                    commentRv.refreshComplete(0);
                }
                if (null == comment) {
                    return;
                }
                // The total is parsed from the server's string comment.total and overwrites the
                // local counter; the reply and delete observers then move it up or down by one.
                totalCommentTv.setText(String.format("%s条回复", totalComment = Integer.parseInt(comment.total)));
                // The first page replaces the list and later pages are appended.
                if (page == FIRST_PAGE) {
                    mAdapter.clear();
                }

                List<DiscoveryVideosComment.ListBean> list = comment.list;
                // An empty page turns load-more off. On the first page it also hides the list and
                // shows the empty-state text.
                if (list == null || list.isEmpty()) {
                    commentRv.setNoMore(true);
                    if (page == FIRST_PAGE) {
                        commentRv.setVisibility(View.GONE);
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyTv.setVisibility(View.GONE);
                    commentRv.setVisibility(View.VISIBLE);
                    mAdapter.addAll(list);
                    // Page advances only here. For example, after pages 1 and 2 have loaded, page
                    // is 3 and the next load-more asks for page 3.
                    ++page;
                }
            }
        });

        // Handles a delete result. deleteParams shows which delete was asked for: showMenuDialog
        // stores "position" for a reply row, and the header menu stores "deleteComment" for the
        // parent comment.
        viewModel.getDeleteCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!TextUtils.isEmpty(s)) {

                    if (TextUtils.isEmpty(deleteParams.get("deleteComment"))) {
                        // Position is the index in the adapter's data list that was saved when the
                        // row menu opened.
                        int position = Integer.parseInt(deleteParams.get("position"));
                        mAdapter.getDataList().remove(position);
                        mAdapter.notifyItemRemoved(position);
                        totalCommentTv.setText(String.format("共%s条评论", --totalComment));
                    } else {
                        // Deleting the parent comment broadcasts its id under the action
                        // "<package>.DeleteCommentRefresh" and then closes this fragment.
                        Intent intent = new Intent(getActivity().getPackageName() + ".DeleteCommentRefresh");
                        intent.putExtra("commentId", commentId);
                        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
                        dismiss();
                    }
                }
            }
        });

        // A non-empty result shows the success toast; an empty or null result shows the failure
        // toast.
        viewModel.getReportCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!TextUtils.isEmpty(s)) {
                    AppToast.showCustomText1(getActivity(), "举报成功");
                } else {
                    AppToast.showCustomText1(getActivity(), "举报失败");
                }
            }
        });

        // On a true like result, broadcasts commentId, isPraise and praiseNum to
        // "<package>.PraiseCommentRefresh". These values always come from commentData, the parent
        // comment, whichever item was liked.
        viewModel.getPraiseCommentObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                Log.d("onChanged", "getPraiseCommentObservable aBoolean: " + aBoolean);
                if (aBoolean) {
                    Intent intent = new Intent(getActivity().getPackageName() + ".PraiseCommentRefresh");
                    intent.putExtra("commentId", commentId);
                    intent.putExtra("isPraise", commentData.isPraise);
                    intent.putExtra("praiseNum", commentData.praiseNum);
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
                }
            }
        });

        // Row callbacks from the adapter; each position indexes mAdapter.getDataList().
        mAdapter.addListener(new DiscoveryVideosCommentAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(View colSentence, int position) {
                DiscoveryVideosComment.ListBean selectedItem = mAdapter.getDataList().get(position);
                // Tapping your own reply opens the delete menu. Tapping someone else's reply fills
                // commentParams to answer that person under the same parent comment and opens the
                // input dialog anchored on the tapped row.
                if (selectedItem.uid.equals(UserConfigs.getInstance().getUid())) {
                    showMenuDialog(position);
                } else {
                    commentParams = new HashMap<>();
                    commentParams.put("comment_id", selectedItem.id);
                    // commentsId is always the parent comment id, while comment_id is the id of
                    // the tapped reply.
                    commentParams.put("commentsId", commentId);
                    commentParams.put("rep_uid", selectedItem.uid);
                    commentParams.put("dynamicId", dynamicId);
                    commentParams.put("rep_nickname", mAdapter.getDataList().get(position).nickName);
                    showCommentDialog(dynamicId, true, colSentence, commentRv);
                }
            }

            @Override
            public void onReplyCommentClick(View colSentence, int position, Map<String, String> params) {

            }

            @Override
            public void onMoreMenuClick(int position) {
                showMenuDialog(position);
            }

            @Override
            public void onPraiseClick(int position) {
                DiscoveryVideosComment.ListBean selectedItem = mAdapter.getDataList().get(position);
                // Likes a reply by its own id rather than the parent's.
                viewModel.praiseComment(getActivity(), dynamicId, selectedItem.id);
            }

            @Override
            public void onMoreCommentClick(int position) {

            }
        });

        // Load-more asks for the current page; the list observer advances page, this listener does
        // not.
        commentRv.setOnLoadMoreListener(() -> viewModel.getAllComments(getActivity(), Integer.parseInt(dynamicId), Integer.parseInt(commentId), page, PAGE_SIZE));

        // The first request goes out after every observer is registered, so its result is handled.
        viewModel.getAllComments(getActivity(), Integer.parseInt(dynamicId), Integer.parseInt(commentId), page, PAGE_SIZE);
    }

    /**
     * Inflates the parent-comment header and binds its author, time, like state, text or voice,
     * and the like and more-menu actions. It must run after mLRecyclerViewAdapter exists, because
     * the header is added to that wrapper.
     */
    public void initHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_videos_comment_header, commentRv, false);
        mLRecyclerViewAdapter.addHeaderView(headerView);

        HeaderManager headerManager = new HeaderManager(headerView);
        // For the current user's own comment, the avatar and name come from the local user config
        // instead of the comment data.
        if (commentData.uid.equals(UserConfigs.getInstance().getUid())) {
            // 自己的评论
            headerManager.bindData(getActivity(), UserConfigs.getInstance().getAvatar(), UserConfigs.getInstance().getLifeShowName(), null, null);
        } else {
            // 他人的评论
            headerManager.bindData(getActivity(), commentData.avatar, commentData.nickName, null, null);
        }

        TextView commentTv = headerView.findViewById(R.id.dynamicCommentTv);
        RelativeLayout voiceLayout = headerView.findViewById(R.id.voiceRl);
        final ImageView audioImg = headerView.findViewById(R.id.audioPlayIv);
        TextView audioTimeTv = headerView.findViewById(R.id.audioPlayTimeTv);
        TextView timeTv = headerView.findViewById(R.id.timeTv);
        LinearLayout praiseLayout = headerView.findViewById(R.id.praiseLl);
        final ImageView praiseIv = headerView.findViewById(R.id.praiseIv);
        final TextView praiseTv = headerView.findViewById(R.id.praiseTv);
        final ImageView moreIv = headerView.findViewById(R.id.moreIv);

        timeTv.setText(commentData.createdAt);
        if (commentData.isPraise) {
            praiseIv.setImageResource(R.mipmap.comment_zan_select);
        } else {
            praiseIv.setImageResource(R.mipmap.comment_zan);
        }
        praiseTv.setText(String.format("点赞(%d)", commentData.praiseNum));

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                // Debounce: with clickTime at 1000, a tap at 1400 is ignored, while a tap at 1600
                // is accepted and becomes the new clickTime.
                if (currentTime - clickTime <= 500) {
                    return;
                }
                clickTime = currentTime;

                // Updates the state and count locally before the request is sent. For example, an
                // unliked comment with praiseNum 5 becomes liked with 6. The same request is sent
                // in both directions.
                commentData.isPraise = !commentData.isPraise;
                if (commentData.isPraise) {
                    praiseIv.setImageResource(R.mipmap.comment_zan_select);
                } else {
                    praiseIv.setImageResource(R.mipmap.comment_zan);
                }
                praiseTv.setText(String.format("点赞(%d)", commentData.isPraise ? ++commentData.praiseNum : --commentData.praiseNum));
                viewModel.praiseComment(getActivity(), dynamicId, commentId);
            }
        });

        // More menu for the header comment: it offers delete for your own comment and report
        // otherwise.
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
                View bottomSheetLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, null);
                TextView menuTextView1 = bottomSheetLayout.findViewById(R.id.menuTv01);
                TextView menuTextView2 = bottomSheetLayout.findViewById(R.id.menuCancel);

                if (commentData.uid.equals(UserConfigs.getInstance().getUid())) {
                    menuTextView1.setText("删除");
                } else {
                    menuTextView1.setText("举报");
                }

                mBottomSheetDialog.setContentView(bottomSheetLayout);

                menuTextView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commentData.uid.equals(UserConfigs.getInstance().getUid())) {
                            deleteParams = new HashMap<>();
                            // Marks this as a delete of the parent comment, so the delete observer
                            // broadcasts and dismisses instead of removing a row.
                            deleteParams.put("deleteComment", "true");
                            viewModel.deleteComment(getActivity(), commentData.id);
                        } else {
                            viewModel.reportComment(getActivity(), commentData.id);
                        }
                        mBottomSheetDialog.dismiss();
                    }
                });

                menuTextView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.show();
            }
        });
        // A comment with a voice URL shows the voice player and its duration in place of the text.
        if (!TextUtils.isEmpty(commentData.voiceUrl)) {
            commentTv.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            int duration = commentData.duration;
            audioTimeTv.setText(String.format("%d〃", commentData.duration));
            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event before playing; the player also gets the play icon
                    // view along with the URL.
                    MobAgentUtils.addAgent(getActivity(), 3, "discover_feed_voice_check",
                            new Pair<>("position", "个人主页"));
                    SoundPlayerManager
                            .getInstance()
                            .playRemoteRecorder(audioImg, commentData.voiceUrl, null);
                }
            });
        } else {
            commentTv.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            commentTv.setText(commentData.content);
        }
    }

    /**
     * The input bar listener is set again on every resume. It replies to the parent comment
     * itself, so comment_id and commentsId are both commentId.
     */
    @Override
    public void onResume() {
        super.onResume();
        commentInputLl.setOnClickListener((View view) -> {
            commentParams = new HashMap<>();
            commentParams.put("comment_id", commentId);
            commentParams.put("commentsId", commentId);
            commentParams.put("rep_uid", commentData.uid);
            commentParams.put("rep_nickname", commentData.nickName);
            commentParams.put("dynamicId", dynamicId);
            showCommentDialog(dynamicId, true, null, null);
        });
    }

    /**
     * Menu for a reply row, using the same layout as the header menu. A delete stores the row
     * position in deleteParams so the delete observer can remove that row.
     */
    private void showMenuDialog(int position) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getContext());
        View bottomSheetLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, null);
        TextView menuTextView1 = bottomSheetLayout.findViewById(R.id.menuTv01);
        TextView menuTextView2 = bottomSheetLayout.findViewById(R.id.menuCancel);

        DiscoveryVideosComment.ListBean listBean = mAdapter.getDataList().get(position);
        if (listBean.uid.equals(UserConfigs.getInstance().getUid())) {
            menuTextView1.setText("删除");
        } else {
            menuTextView1.setText("举报");
        }

        mBottomSheetDialog.setContentView(bottomSheetLayout);

        menuTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listBean and position are captured when the menu opens.
                if (listBean.uid.equals(UserConfigs.getInstance().getUid())) {
                    deleteParams = new HashMap<>();
                    deleteParams.put("position", String.valueOf(position));
                    viewModel.deleteComment(getActivity(), listBean.id);
                } else {
                    viewModel.reportComment(getActivity(), listBean.id);
                }
                mBottomSheetDialog.dismiss();
            }
        });

        menuTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Text and voice replies both go through replyComment with the params passed in, and the
     * result arrives at the reply observer.
     */
    @Override
    public void commentContent(Map<String, String> params) {
        viewModel.replyComment(getActivity(), params, false);
    }

    @Override
    public void commentVoice(Map<String, String> params) {
        viewModel.replyComment(getActivity(), params, false);
    }

    @Override
    public void onDismiss() {

    }
}
