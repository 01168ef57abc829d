/*
 * One poll option row. It shows the option text, and either a clickable area for voting or, once
 * voted, a proportional result bar and a check mark on the chosen option. setVote and
 * setVoteSelected set the flags that setData reads, so they must come before it.
 */
package com.gallevex.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;

public class VoteTopicChildView extends RelativeLayout {
    public boolean isVoted;
    public boolean selected;
    public VoteTopicChildBgView voteTopicChildBgView;
    public TextView voteTopicChildTv;
    public LinearLayout voteTopicChildLl;
    public ImageView voteTopicChildSelectIv;

    public VoteTopicChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after inflation and before setData, which uses these child views.
     */
    public VoteTopicChildView init() {
        voteTopicChildBgView = (VoteTopicChildBgView) findViewById(R.id.voteTopicChildBgView);
        voteTopicChildTv = (TextView) findViewById(R.id.voteTopicChildTv);
        voteTopicChildLl = (LinearLayout) findViewById(R.id.voteTopicChildLl);
        voteTopicChildSelectIv = (ImageView) findViewById(R.id.voteTopicChildSelectIv);
        return this;
    }

    public void setData(int position, String name, int totalNum, int childNum, @NonNull final View.OnClickListener onClickListener) {
        // After voting the row can no longer be clicked and shows the result fraction. The check
        // mark appears only on the option the user chose.
        if (isVoted) {
            voteTopicChildLl.setVisibility(View.GONE);
            if (selected) voteTopicChildSelectIv.setVisibility(View.VISIBLE);
            else voteTopicChildSelectIv.setVisibility(View.GONE);
            voteTopicChildBgView.setValue(totalNum, childNum);
        } else {
            voteTopicChildSelectIv.setVisibility(View.GONE);
            voteTopicChildLl.setVisibility(View.VISIBLE);
            // Before voting the result bar is asked to show nothing, and only the option area
            // takes clicks.
            voteTopicChildBgView.setValue(0, 0);
            voteTopicChildLl.setOnClickListener(onClickListener);
        }
        // Position is zero-based, so the first option reads "1.". Vote counts are added only after
        // voting, for example "1.name(5)".
        voteTopicChildTv.setText(String.format("%d.", position + 1) + (isVoted ? String.format("%s(%d)", name, childNum) : name));
    }

    public VoteTopicChildView setVote(boolean isVoted) {
        this.isVoted = isVoted;
        return this;
    }

    public VoteTopicChildView setVoteSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
