/*
 * Shows a debate topic with an agree side and a disagree side, each with a vote count and a
 * button, plus a PkProgressView bar and a heat percentage for each side. init() must run first: it
 * binds the child views and gives each side container half the screen width. The data and title
 * setters then fill those views and return this for chaining. Pressing an enabled side button
 * reports that side's item id through the PkTopicListener registered with addListener.
 */
package com.gallevex.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;

/**
 * 辩论题
 */

public class PkTopicView extends RelativeLayout {

    public RelativeLayout agreeContainerRl;    //赞同布局容器
    public RelativeLayout disAgreeContainerRl; //不赞同布局容器
    public TextView pkTopicTitleTv;    //标题
    public TextView pkTopicAgreeNumTv;//赞同几票
    public TextView pkTopicAgreeBtnTitleTv;//赞同按钮title
    public LinearLayout pkTopicAgreeLl; //赞同按钮
    public TextView pkTopicAgreeTv;    //赞同文案

    public TextView pkTopicDisAgreeNumTv;//不赞同几票
    public TextView pkTopicDisAgreeBtnTitleTv; //不赞同按钮title
    public LinearLayout pkTopicDisAgreeLl; //不赞同按钮
    public TextView pkTopicDisAgreeTv;     //不赞同文案

    public PkProgressView pkProgressView;  //进度条
    public TextView agreeValueTv;      //赞同数值
    public TextView disAgreeValueTv;   //反对数值
    public ImageView pkTopicAgreeUp;   //赞同箭头
    public ImageView pkTopicDisAgreeDown; //不赞同箭头

    /**
     * Read only at click time, so a listener added after the data setters still receives clicks;
     * with none set, clicks do nothing.
     */
    public PkTopicListener mPkTopicListener;

    public boolean isSelected;
    public String selectedItemId;


    public PkTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PkTopicView addListener(@NonNull PkTopicListener pkTopicListener) {
        mPkTopicListener = pkTopicListener;
        return this;
    }

    public PkTopicView init() {
        agreeContainerRl = (RelativeLayout) findViewById(R.id.agreeContainerRl);
        disAgreeContainerRl = (RelativeLayout) findViewById(R.id.disAgreeContainerRl);
        pkTopicTitleTv = (TextView) findViewById(R.id.pkTopicTitleTv);
        pkTopicAgreeNumTv = (TextView) findViewById(R.id.pkTopicAgreeNumTv);
        pkTopicAgreeBtnTitleTv = (TextView) findViewById(R.id.pkTopicAgreeBtnTitleTv);
        pkTopicAgreeLl = (LinearLayout) findViewById(R.id.pkTopicAgreeLl);
        pkTopicAgreeTv = (TextView) findViewById(R.id.pkTopicAgreeTv);
        pkTopicDisAgreeNumTv = (TextView) findViewById(R.id.pkTopicDisAgreeNumTv);
        pkTopicDisAgreeBtnTitleTv = (TextView) findViewById(R.id.pkTopicDisAgreeBtnTitleTv);
        pkTopicDisAgreeLl = (LinearLayout) findViewById(R.id.pkTopicDisAgreeLl);
        pkTopicDisAgreeTv = (TextView) findViewById(R.id.pkTopicDisAgreeTv);
        pkProgressView = (PkProgressView) findViewById(R.id.pkProgressView);
        agreeValueTv = (TextView) findViewById(R.id.agreeValueTv);
        disAgreeValueTv = (TextView) findViewById(R.id.disAgreeValueTv);
        pkTopicAgreeUp = (ImageView) findViewById(R.id.pkTopicAgreeUp);
        pkTopicDisAgreeDown = (ImageView) findViewById(R.id.pkTopicDisAgreeDown);
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Half the display width in pixels, truncated to int below, so the two fixed-width
        // containers together span the screen width whatever this view's own width is.
        float screenWidth = (float) getContext().getResources().getDisplayMetrics().widthPixels / 2;

        LayoutParams agreeCLp = new LayoutParams((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both containers sit below the titleLl view, the agree one against the left edge and the
        // disagree one against the right.
        agreeCLp.addRule(RelativeLayout.BELOW, R.id.titleLl);
        agreeCLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        agreeContainerRl.setLayoutParams(agreeCLp);
        LayoutParams disAgreeCLp = new LayoutParams((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        disAgreeCLp.addRule(RelativeLayout.BELOW, R.id.titleLl);
        disAgreeCLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        disAgreeContainerRl.setLayoutParams(disAgreeCLp);

        return this;
    }

    public PkTopicView setAgreeData(final String itemId, int agreeNum, String agreeTitle, String agreeContent, boolean isClicked) {
        pkTopicAgreeNumTv.setText(String.valueOf(agreeNum) + "票");
        pkTopicAgreeBtnTitleTv.setText(agreeTitle);
        pkTopicAgreeTv.setText(agreeContent);
        // True disables the button and switches to the noclick background, arrow and text colour.
        // False re-enables it and attaches a click listener. A listener left from an earlier false
        // call stays attached, but a disabled view does not deliver clicks to it.
        if (isClicked) {
            pkTopicAgreeLl.setClickable(false);
            pkTopicAgreeLl.setEnabled(false);
            pkTopicAgreeLl.setBackgroundResource(R.mipmap.pk_agree_btn_noclick_bg);
            pkTopicAgreeUp.setImageResource(R.mipmap.pk_agree_btn_up_noclick);
            pkTopicAgreeTv.setTextColor(getResources().getColor(R.color.color_ff80a5ff));
        } else {
            pkTopicAgreeLl.setClickable(true);
            pkTopicAgreeLl.setEnabled(true);
            pkTopicAgreeLl.setBackgroundResource(R.mipmap.pk_agree_btn_bg);
            pkTopicAgreeUp.setImageResource(R.mipmap.pk_agree_btn_up);
            pkTopicAgreeTv.setTextColor(getResources().getColor(R.color.colorWhite));
            // A new listener is created on each call with this call's itemId captured, so the most
            // recent call decides which id is reported.
            pkTopicAgreeLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mPkTopicListener) {
                        mPkTopicListener.onVotePk(itemId);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Mirrors setAgreeData for the disagree button: the parameters keep the agree names but fill
     * the disagree views. Its click also calls onVotePk, so the receiver tells the sides apart
     * only by the itemId it gets.
     */
    public PkTopicView setDisAgreeData(final String itemId, int agreeNum, String agreeTitle, String agreeContent, boolean isClicked) {
        pkTopicDisAgreeNumTv.setText(String.valueOf(agreeNum) + "票");
        pkTopicDisAgreeBtnTitleTv.setText(agreeTitle);
        pkTopicDisAgreeTv.setText(agreeContent);
        if (isClicked) {
            pkTopicDisAgreeLl.setClickable(false);
            pkTopicDisAgreeLl.setEnabled(false);
            pkTopicDisAgreeLl.setBackgroundResource(R.mipmap.pk_disagree_btn_noclick_bg);
            pkTopicDisAgreeDown.setImageResource(R.mipmap.pk_disagree_btn_up_noclick);
            pkTopicDisAgreeTv.setTextColor(getResources().getColor(R.color.color_ffffa6a1));
        } else {
            pkTopicDisAgreeLl.setClickable(true);
            pkTopicDisAgreeLl.setEnabled(true);
            pkTopicDisAgreeLl.setBackgroundResource(R.mipmap.pk_disagree_btn_bg);
            pkTopicDisAgreeDown.setImageResource(R.mipmap.pk_disagree_btn_up);
            pkTopicDisAgreeTv.setTextColor(getResources().getColor(R.color.colorWhite));
            pkTopicDisAgreeLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mPkTopicListener) {
                        mPkTopicListener.onVotePk(itemId);
                    }

                }
            });
        }
        return this;
    }


    public PkTopicView setProgressData(int total, int agreeNum, int disAgreeNum) {
        // Calling init() here rebinds the bar's children and resets their progress on every call.
        // The bar is split by agreeNum against agreeNum + disAgreeNum, but the texts below divide
        // by total, so bar and texts match only when total equals that sum.
        pkProgressView.init()
                .setMaxValue((float) total)
                .setValue(Float.valueOf(agreeNum), Float.valueOf(disAgreeNum));
        // Agree share of total, rounded: 1 vote of 3 gives 33.33, shown as 33%. The disagree text
        // then shows 100 - 33 = 67%, so the two add to 100.
        int percentage = Math.round(1.0f * agreeNum / total * 100);
        agreeValueTv.setText("赞同热度: " + percentage + "%");
        if (percentage > 0) {
            disAgreeValueTv.setText("反对热度: " + (100 - percentage) + "%");
        } else {
            disAgreeValueTv.setText("反对热度: " + Math.round(1.0f * disAgreeNum / total * 100) + "%");
        }

        return this;
    }

    /**
     * 设置辩论主题
     */
    public PkTopicView setTopicTitle(String title) {
        pkTopicTitleTv.setText(title);
        return this;
    }

    public PkTopicView setVisibleTitle(final boolean isShow) {
        // Returns unchanged when the layout has no titleLl child. Otherwise it switches between
        // GONE, which also frees the title's space, and VISIBLE.
        if (findViewById(R.id.titleLl) == null) {
            return this;
        }
        if (!isShow) {
            findViewById(R.id.titleLl).setVisibility(GONE);
        } else {
            findViewById(R.id.titleLl).setVisibility(VISIBLE);
        }
        return this;
    }


    /**
     * Callback for vote presses; both buttons call this one method, each passing the item id it
     * was given.
     */
    public interface PkTopicListener {
        /**
         * 投票
         */
        void onVotePk(String item_id);
    }

}
