/*
 * Binds the likes-and-comments section under a feed card. The constructor looks up the section's
 * views once in the card's root view. bindData then shows or hides the whole body, the comment
 * list and the like list, and stores whether the current user has liked the post for
 * getCurUserPraise. Tapping a comment sends a reply request to the shared ItemBtnClickListener
 * with action code 3.
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.gallevex.R;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.InteractEntity;
import com.gallevex.bean.infoflow.PraiseEntity;
import com.gallevex.view.infoflow.CommentListView;
import com.gallevex.view.infoflow.PraiseListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPraiseManager {

    public PraiseListView praiseListView;
    public LinearLayout praiseListViewLL;
    public LinearLayout digCommentBody;
    public CommentListView commentList;
    public LinearLayout commentListLL;
    public boolean isCurUserPraise;
    /**
     * The ids must exist in parentView's layout; bindData uses these views without null checks.
     */
    public CommentPraiseManager(View parentView) {
        praiseListView = parentView.findViewById(R.id.praiseListView);
        praiseListViewLL = parentView.findViewById(R.id.praiseListViewLL);
        digCommentBody = parentView.findViewById(R.id.digCommentBody);
        commentList = parentView.findViewById(R.id.commentList);
        commentListLL = parentView.findViewById(R.id.commentListLL);
    }

    /**
     * data must be non-null, since it is dereferenced at once. The body is hidden when there is no
     * interaction data or when both lists are null or empty. In that case isCurUserPraise is reset
     * to false even if getIsLike() is positive.
     */
    public void bindData(DynamicEntity data, ItemBtnClickListener itemBtnClickListener, int position) {
        InteractEntity interactEntity = data.getLikesAndComments();
        if (interactEntity == null
                || ((interactEntity.getComments() == null || interactEntity.getComments().isEmpty())
                && (interactEntity.getLikes() == null || interactEntity.getLikes().isEmpty()))) {
            isCurUserPraise = false;
            digCommentBody.setVisibility(View.GONE);
            // Returning early leaves the old list contents in the hidden views; they are replaced
            // on the next bind that shows them.
            return;
        }

        digCommentBody.setVisibility(View.VISIBLE);
        final List<CommentEntity> comments = interactEntity.getComments();
        if (null != comments && !comments.isEmpty()) {
            commentListLL.setVisibility(View.VISIBLE);
            commentList.setDatas(comments);
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    MobAgentUtils.addAgent(praiseListView.getContext(), 3, "home_feed_comment", new Pair<>("business_id", data.getTypeId()));
                    CommentEntity commentEntity = comments.get(index);
                    String toUid = commentEntity.getUid();

                    // Analytics are logged for every tap, but the reply request goes out only for
                    // a non-empty commenter uid other than "0". It includes the commenter's
                    // nickname and avatar as the reply target.
                    if (itemBtnClickListener != null && !TextUtils.isEmpty(toUid) && !"0".equals(toUid)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mainId", data.getMainId());
                        map.put("from", data.getFrom());
                        map.put("type", data.getType());
                        map.put("touid", toUid);
                        map.put("toUidNickname", commentEntity.getUidNickname());
                        map.put("toUidAvatar", commentEntity.getUidAvatar());
                        map.put("familyId", UserConfigs.getInstance().getHomeId());

                        itemBtnClickListener.onBtnClick(view, 3, position, map);
                    }
                }
            });
        } else {
            commentListLL.setVisibility(View.GONE);
        }
        final List<PraiseEntity> likes = interactEntity.getLikes();
        // Set from getIsLike() even when the likes list is empty, so the flag can be true while
        // the like list is hidden.
        isCurUserPraise = interactEntity.getIsLike() > 0;
        if (null != likes && likes.size() > 0) {
            praiseListView.setDatas(likes);
            praiseListViewLL.setVisibility(View.VISIBLE);
        } else {
            praiseListViewLL.setVisibility(View.GONE);
        }
    }

    public boolean getCurUserPraise() {
        return  isCurUserPraise;
    }
}
