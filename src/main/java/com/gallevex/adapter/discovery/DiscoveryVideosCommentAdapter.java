/*
 * Binds each comment row of a video comment list: a header with avatar and name, the post time, a
 * like count, and either text or a playable voice clip, plus at most the three newest replies.
 * When the comment's uid matches the signed-in user, the header takes the avatar and name from
 * UserConfigs rather than from the entity. Taps are not acted on here; they are passed to the
 * OnAdapterListener set with addListener, usually with the row's current index in the data list.
 * Voice playback runs through SoundPlayerManager, and its start, end and error states go out as
 * local broadcasts. A like is applied to the entity and the views before the listener is told.
 */
package com.gallevex.adapter.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.HeaderManager;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.DiscoveryVideosComment;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.utils.UrlUtils;
import com.gallevex.utils.spannable.MomentMovementMethod;
import com.gallevex.utils.spannable.SpannableClickable;
import com.gallevex.view.DiscoveryDynamicCommentView;
import com.gallevex.view.infoflow.CommentListView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row uses the same item layout; the listener field and commentUid decide how taps are
 * passed on and which reply prefixes are shown.
 */
public class DiscoveryVideosCommentAdapter extends ListBaseAdapter<DiscoveryVideosComment.ListBean> {

    /**
     * Uid compared against each comment's replyUid: when they match, the " 回复 name: " prefix is
     * left out, just as it is when a user replies to their own comment.
     */
    public String commentUid = "";

    /**
     * Takes effect only for rows bound after the call, so set it before the list is filled or
     * refreshed.
     */
    public void setCommentUid(String commentUid) {
        this.commentUid = commentUid;
    }

    public DiscoveryVideosCommentAdapter(Context context) {
        super(context);
    }

    public OnAdapterListener mListener;


    /**
     * Callbacks for row taps; every method except onReplyCommentClick receives the entity's index
     * as it is at tap time, not the adapter position captured when the row was bound.
     */
    public interface OnAdapterListener{
        void onItemClick(View view, int position);
        void onMoreCommentClick(int position);
        void onPraiseClick(int position);
        void onReplyCommentClick(View view, int position, Map<String, String> map);
        void onMoreMenuClick(int position);
    }

    /**
     * Wraps the nickname in a span coloured #557599 that covers the whole text; a null nickname
     * becomes an empty span, not a "null" string.
     */
    private @NonNull
    SpannableString setClickableSpan(String nickName, String uid) {
        SpannableString nickSpan = new SpannableString(nickName != null ? nickName : "");
        nickSpan.setSpan(new SpannableClickable(Color.parseColor("#557599")) {
            @Override
            public void onClick(View widget) {

            }
        }, 0, nickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return nickSpan;
    }

    public void addListener(OnAdapterListener mListener){
        this.mListener = mListener;
    }

    /**
     * One timestamp shared by every row, so a tap on one row's like button also blocks a tap on
     * another row within the next 500 ms.
     */
    public long clickTime;
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        DiscoveryVideosComment.ListBean entity = mDataList.get(position);
        HeaderManager headerView = new HeaderManager(holder.itemView);
        // A comment by the signed-in user shows the locally stored avatar and display name, so
        // profile edits appear even if the entity holds older data.
        if (entity.uid.equals(UserConfigs.getInstance().getUid())) {
            headerView.bindData(mContext, UserConfigs.getInstance().getAvatar(),
                    UserConfigs.getInstance().getLifeShowName(), null, null);
        } else {
            headerView.bindData(mContext, entity.avatar, entity.nickName, null, null);
        }
        View headerL = holder.getView(R.id.headerView);
        LinearLayout contentLl = holder.getView(R.id.contentLl);
        TextView contentTv = holder.getView(R.id.dynamicCommentTv);
        RelativeLayout voiceRl = holder.getView(R.id.voiceRl);
        ImageView audioPlayIv = holder.getView(R.id.audioPlayIv);
        TextView audioPlayTimeTv = holder.getView(R.id.audioPlayTimeTv);
        TextView timeTv = holder.getView(R.id.timeTv);
        LinearLayout praiseLl = holder.getView(R.id.praiseLl);
        ImageView praiseIv = holder.getView(R.id.praiseIv);
        TextView praiseTv = holder.getView(R.id.praiseTv);
        ImageView moreIv = holder.getView(R.id.moreIv);
        DiscoveryDynamicCommentView dynamicCommentView = holder.getView(R.id.dynamicCommenView);

        // An empty or null createdAt is shown as "刚刚" ("just now").
        timeTv.setText(TextUtils.isEmpty(entity.createdAt) ? "刚刚" : entity.createdAt);
        praiseTv.setText(String.format("点赞(%d)", entity.praiseNum));

        if (entity.isPraise) {
            praiseIv.setImageResource(R.mipmap.comment_zan_select);
        } else {
            praiseIv.setImageResource(R.mipmap.comment_zan);
        }


        // A non-empty voiceUrl makes this a voice comment: the text view is hidden and the voice
        // panel shown. The text view is shown again only when a reply prefix applies.
        if (!TextUtils.isEmpty(entity.voiceUrl)) {
            contentTv.setVisibility(View.GONE);
            voiceRl.setVisibility(View.VISIBLE);
            int audioDuration = entity.duration;
            // The duration is shown as a whole number followed by 〃, for example 12 becomes "12〃".
            audioPlayTimeTv.setText(String.format("%d〃", entity.duration));

            voiceRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event each time the clip is tapped, before playback
                    // starts.
                    MobAgentUtils.addAgent(mContext, 3, "discover_feed_voice_check", new Pair<>("position","个人主页"));
                    SoundPlayerManager.getInstance().playRemoteRecorder(audioPlayIv, entity.voiceUrl, new SoundPlayerManager.PlaySoundListener() {
                        @Override
                        public void playComplete() {
                            Intent intent = new Intent();
                            // Listeners receive the action name built from the package name plus
                            // ".DiscoveryVideosPlaySound"; playSound is true when playback starts
                            // and false when it completes or fails.
                            intent.setAction(mContext.getPackageName() + ".DiscoveryVideosPlaySound");
                            intent.putExtra("playSound", false);
                            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void playError() {
                            Intent intent = new Intent();
                            intent.setAction(mContext.getPackageName() + ".DiscoveryVideosPlaySound");
                            intent.putExtra("playSound", false);
                            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void playStart() {
                            Intent intent = new Intent();
                            intent.setAction(mContext.getPackageName() + ".DiscoveryVideosPlaySound");
                            intent.putExtra("playSound", true);
                            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                        }
                    });
                }
            });
            // A reply prefix applies only when replyUid is non-empty and not "0". Example: uid
            // "7", replyUid "9", commentUid "3" gives " 回复 name: ".
            if (!TextUtils.isEmpty(entity.replyUid) && !entity.replyUid.equals("0")) {
                contentTv.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(entity.replyUid) && !"0".equals(entity.replyUid)) {
                    // No prefix is added when the reply points at the comment's own author or at
                    // commentUid, so the builder may stay empty.
                    if (!entity.replyUid.equals(entity.uid) && !entity.replyUid.equals(commentUid)) {
                        builder.append(" 回复 ");
                        builder.append(setClickableSpan(entity.replyNickname, entity.replyUid));
                        builder.append(": ");
                    }
                }
                final MomentMovementMethod momentMovementMethod = new MomentMovementMethod(Color.parseColor("#f5f5f5"), Color.parseColor("#f5f5f5"));
                contentTv.setText(builder);
                contentTv.setMovementMethod(momentMovementMethod);
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (momentMovementMethod.isPassToTv()) {
                            if (mListener != null){
                            }
                        }
                    }
                });
            }

        } else {
            contentTv.setVisibility(View.VISIBLE);
            voiceRl.setVisibility(View.GONE);
            // For text comments the prefix and the content are joined in one builder. The content
            // goes through UrlUtils.formatUrlString so that links inside it can be handled by the
            // movement method.
            if (!TextUtils.isEmpty(entity.replyUid) && !entity.replyUid.equals("0")) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(entity.replyUid) && !"0".equals(entity.replyUid)) {
                    if (!entity.replyUid.equals(entity.uid) && !entity.replyUid.equals(commentUid)) {
                        builder.append(" 回复 ");
                        builder.append(setClickableSpan(entity.replyNickname, entity.replyUid));
                        builder.append(": ");
                    }
                }
                final MomentMovementMethod momentMovementMethod = new MomentMovementMethod(Color.parseColor("#f5f5f5"), Color.parseColor("#f5f5f5"));
                builder.append(UrlUtils.formatUrlString(entity.content));
                contentTv.setText(builder);
                contentTv.setMovementMethod(momentMovementMethod);
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (momentMovementMethod.isPassToTv()) {
                            if (mListener != null){
                            }
                        }
                    }
                });
            }else {
                // With no reply target the plain content is set directly, without a custom
                // movement method.
                contentTv.setText(entity.content);
            }
        }
        // The reply block is shown only when the nested reply list exists and holds at least one
        // entry; otherwise it is hidden, so a recycled view never keeps the replies of an earlier
        // row.
        if (entity.reply != null && entity.reply.list != null && entity.reply.list.size() > 0) {
            dynamicCommentView.setVisibility(View.VISIBLE);
            // The view is given the server's total reply count, not the number of entries shown,
            // so it can offer more replies than the three on display.
            int count = entity.reply.total;
            List<CommentEntity> datas = new ArrayList<>();
            List<DiscoveryVideosComment.ListBean> replyList;
            // Only the newest three replies are kept: with 5 replies, subList(2, 5) takes indices
            // 2, 3 and 4.
            if (entity.reply.list.size() > 3) {
                replyList = entity.reply.list.subList(entity.reply.list.size() - 3, entity.reply.list.size());
            } else {
                replyList = entity.reply.list;
            }
            // Each reply bean is copied field by field into the CommentEntity format that
            // DiscoveryDynamicCommentView uses.
            for (DiscoveryVideosComment.ListBean c : replyList) {
                CommentEntity comment = new CommentEntity();
                comment.setToUidNickname(c.replyNickname);
                comment.setToUid(c.replyUid);
                comment.setToUidAvatar(c.replyAvatar);
                comment.setUidAvatar(c.avatar);
                comment.setUidNickname(c.nickName);
                comment.setCommentId(c.id);
                comment.setAudioUrl(c.voiceUrl);
                comment.setAudioTime(c.duration);
                comment.setContent(c.content);
                datas.add(comment);
            }
            // Gives the reply view the parent comment author's uid, which it can compare against
            // each reply's target.
            dynamicCommentView.setCommentUid(entity.uid);
            dynamicCommentView.setTotalComment(count);
            dynamicCommentView.setDatas(datas);
            dynamicCommentView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    // position1 indexes the replies given to the view, which are only the last
                    // three entries when there are more than three replies.
                    List<DiscoveryVideosComment.ListBean> replyList = entity.reply.list.size() > 3
                            ? entity.reply.list.subList(entity.reply.list.size() - 3, entity.reply.list.size())
                            : entity.reply.list;
                    // The trimmed list is rebuilt with the same rule used when binding, so with 5
                    // replies position1 0 maps to list index 2.
                    DiscoveryVideosComment.ListBean replyBean = replyList.get(position1);
                    String uid = replyBean.uid;


                    if (DiscoveryVideosCommentAdapter.this.mListener != null){
                        // Replies with an empty uid or "0" ignore taps.
                        if (TextUtils.isEmpty(uid) || "0".equals(uid)){
                            return;
                        }else {
                            // The reply callback is skipped when the tapped reply was written by
                            // the signed-in user, so a user is not offered a reply to themselves.
                            if (!uid.equals(UserConfigs.getInstance().getUid())){
                                Map<String, String> map = new HashMap<>();
                                // The reply's id is stored under both "comment_id" and
                                // "commentsId"; "dynamicId" carries the parent comment's
                                // contentId.
                                map.put("comment_id", replyList.get(position1).id);
                                map.put("commentsId", replyList.get(position1).id);
                                map.put("dynamicId", entity.contentId);
                                map.put("rep_uid", uid);
                                map.put("rep_nickname", replyBean.nickName);
                                // Unlike the other callbacks, this one passes the position
                                // captured when the row was bound.
                                DiscoveryVideosCommentAdapter.this.mListener.onReplyCommentClick(view, position, map);

                            }
                        }
                    }
                }
            });

            dynamicCommentView.setMoreCommentClickListener(view -> {
                if (mListener != null) {
                    // List.indexOf returns -1 if the entity has been removed from the data list
                    // since binding.
                    mListener.onMoreCommentClick(getDataList().indexOf(entity));
                }
            });
        }else{
            dynamicCommentView.setVisibility(View.GONE);
        }
        // Tapping the header reports contentLl as the clicked view, the same as tapping the
        // content area, so both reach the listener the same way.
        headerL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null){
                    mListener.onItemClick(contentLl, getDataList().indexOf(entity));
                }
            }
        });
        contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(contentLl, getDataList().indexOf(entity));
                }
            }
        });

        praiseLl.setOnClickListener(view -> {
            long currentTime = System.currentTimeMillis();
            // Taps within 500 ms of the last accepted tap are dropped. Example: clickTime 1000,
            // tap at 1400, difference 400, so it returns.
            if (currentTime - clickTime > 500) {
                clickTime = currentTime;
            } else {
                return;
            }

            // The like state changes in the entity first, so rebinding the row later keeps the new
            // state and count even before any server reply.
            entity.isPraise = !entity.isPraise;
            if (entity.isPraise) {
                praiseIv.setImageResource(R.mipmap.comment_zan_select);
            } else {
                praiseIv.setImageResource(R.mipmap.comment_zan);
            }
            // The count moves with the toggle: 4 unliked becomes 5 liked, and a second tap brings
            // it back to 4.
            entity.praiseNum = entity.isPraise ? entity.praiseNum + 1 : entity.praiseNum - 1;
            praiseTv.setText(String.format("点赞(%d)", entity.praiseNum));

            if (mListener != null){
                mListener.onPraiseClick(getDataList().indexOf(entity));
            }
        });

        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onMoreMenuClick(getDataList().indexOf(entity));
                }
            }
        });

    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types and view type 10001 are built by the base class; every other type inflates
        // the comment item layout.
        if (isHeaderType(viewType) || viewType == 10001) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_item_videos_comment, parent, false);
        return new SuperViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 1, which is not 10001, so whether a row is built by the
        // base class depends only on how isHeaderType treats 1.
        return 1;
    }
}
