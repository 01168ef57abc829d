/*
 * Builds a poll card from a feed entity: it sets the title, a voted or not-voted hint and the
 * participant count, then inflates one option row per item into the container. Each row gets the
 * voted state and whether it is the user's chosen item. A click on a row passes that item's id and
 * text to the caller's listener.
 */
package com.gallevex.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.VoteEntity;
import com.gallevex.util.log.LogUtil;

public class VoteTopicView extends RelativeLayout {
    public String TAG = VoteTopicView.class.getSimpleName();
    public TextView voteTopicTitleTv;
    public LinearLayout voteTopicChildContainer;
    public TextView voteTopicBottomLeftTextTv;
    public TextView voteTopicBottomRightTextTv;

    public VoteTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteTopicView init(DiscoveryDynamicEntity voteEntity, @NonNull final OnClickVoteListener onClickListener) {
        voteTopicTitleTv = (TextView) findViewById(R.id.voteTopicTitleTv);
        voteTopicChildContainer = (LinearLayout) findViewById(R.id.voteTopicChildContainer);
        voteTopicBottomLeftTextTv = (TextView) findViewById(R.id.voteTopicBottomLeftTextTv);
        voteTopicBottomRightTextTv = (TextView) findViewById(R.id.voteTopicBottomRightTextTv);
        // Clearing first lets init be called again on the same view without duplicating the rows.
        voteTopicChildContainer.removeAllViews();
        if (!voteEntity.isVoted())
            voteTopicBottomLeftTextTv.setText("投票后可看到当前票数");
        else
            voteTopicBottomLeftTextTv.setText("已投票");
        voteTopicBottomRightTextTv.setText(String.format("%d人已参与投票", voteEntity.getSumNum()));
        voteTopicTitleTv.setText(voteEntity.getTitle());
        if (voteEntity.getItems() != null) {
            for (int i = 0; i < voteEntity.getItems().size(); i++) {
                final VoteEntity voteEntity1 = voteEntity.getItems().get(i);
                final VoteTopicChildView voteTopicChildView = (VoteTopicChildView) LayoutInflater.from(getContext()).inflate(R.layout.view_vote_topic_child, null);
                // Each row is 40 scaled pixels tall with a 15 scaled-pixel gap below it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40 * getContext().getResources().getDisplayMetrics().scaledDensity));
                lp.bottomMargin = (int) (15 * getContext().getResources().getDisplayMetrics().scaledDensity);
                voteTopicChildView.setLayoutParams(lp);
                // The row is tagged with the item id, which the click handler logs.
                voteTopicChildView.setTag(voteEntity1.id);
                // The item id must parse as an int, since Integer.parseInt throws otherwise. Every
                // row gets the poll's total as its denominator, so its bar shows its share of all
                // votes.
                voteTopicChildView.init().setVote(voteEntity.isVoted())
                        .setVoteSelected(voteEntity.getVotedItemId() == Integer.parseInt(voteEntity1.id))
                        .setData(i, voteEntity1.item, voteEntity.getSumNum(), voteEntity1.voteNum, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.d(TAG + " " + voteTopicChildView.getTag());
                                // Only rows that have not been voted on register this handler, so
                                // once voted no click reaches the listener.
                                onClickListener.onClick(voteEntity1.id, voteEntity1.item);
                            }
                        });
                voteTopicChildContainer.addView(voteTopicChildView);
            }
        }
        return this;
    }

    public interface OnClickVoteListener {
        void onClick(String id, String text);
    }
}
