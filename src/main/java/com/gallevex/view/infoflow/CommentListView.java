/*
 * Rebuilds every row from scratch when the comments, the total, the author uid or the
 * more-listener change. line() builds each row's text, colouring names and marking the author.
 * getShowType chooses between showing every comment and the capped discovery layout. A row click
 * reports its index in the list to OnItemClickListener.
 */
package com.gallevex.view.infoflow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.bean.infoflow.CommentEntity;

import java.util.List;

/**
 * The comments under a feed item, one row each: "name: text" or "name 回复 name: text", voice comments as
 * "[语音]". In show type 1 (discovery) at most three rows are shown and, when there are more comments
 * than that, a "查看全部N条评论" row opens them.
 */
public class CommentListView extends LinearLayout {

    /**
     * Used both for names and for the "查看全部" row.
     */
    private static final int NAME_COLOR = 0xFF576B95;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<CommentEntity> datas;
    private OnItemClickListener onItemClickListener;
    private OnClickListener moreCommentClickListener;
    private int totalComment;
    private int pageType;
    private String commentUid;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 0 for the family feed; subclasses for other pages say theirs. */
    public int getShowType() {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setMoreCommentClickListener(OnClickListener listener) {
        moreCommentClickListener = listener;
        // Rebuilds so the new listener is attached to the "more" row.
        build();
    }

    public void setTotalComment(int total) {
        totalComment = total;
        build();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /** The post author's uid: their name is marked "作者" in the rows. */
    public void setCommentUid(String uid) {
        commentUid = uid;
        build();
    }

    public void setDatas(List<CommentEntity> datas) {
        this.datas = datas;
        build();
    }

    private void build() {
        // Old rows are dropped first; with a null list the view stays empty.
        removeAllViews();
        if (datas == null) return;
        // With 5 comments, show type 1 gives 3 rows and type 0 gives 5.
        int shown = getShowType() == 1 ? Math.min(3, datas.size()) : datas.size();
        for (int i = 0; i < shown; i++) {
            // Final copy for the lambda, so each row reports its own index.
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(line(datas.get(i)));
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, index);
            });
            addView(row);
        }
        // The total is never below the list size. With totalComment 10 and 3 loaded rows the link
        // reads "查看全部10条评论"; with totalComment 0 and 5 comments it reads 5.
        int total = Math.max(totalComment, datas.size());
        if (getShowType() == 1 && total > shown) {
            TextView more = new TextView(getContext());
            more.setTextColor(NAME_COLOR);
            more.setText("查看全部" + total + "条评论");
            more.setOnClickListener(moreCommentClickListener);
            addView(more);
        }
    }

    private CharSequence line(CommentEntity c) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        name(sb, c.getUidNickname(), c.getUid());
        // A reply target is shown only when toUid is non-empty and not "0"; the code treats "0"
        // like no target.
        if (!TextUtils.isEmpty(c.getToUid()) && !"0".equals(c.getToUid())) {
            sb.append(" 回复 ");
            name(sb, c.getToUidNickname(), c.getToUid());
        }
        // Any audio URL replaces the text with "[语音]".
        sb.append(": ").append(TextUtils.isEmpty(c.getAudioUrl()) ? c.getContent() : "[语音]");
        return sb;
    }

    private void name(SpannableStringBuilder sb, String name, String uid) {
        // The colour span covers the name and any "(作者)" marker. A null name still gets the
        // marker.
        int start = sb.length();
        sb.append(name == null ? "" : name);
        // A null commentUid never matches, since uid.equals(null) is false.
        if (uid != null && uid.equals(commentUid)) sb.append("(作者)");
        sb.setSpan(new ForegroundColorSpan(NAME_COLOR), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
