/*
 * Renders go-home, weather and app content entries as a short card. The card has a header with
 * avatar and names, a time-stamped title and/or a weather line, and a like/welcome button row.
 * bindItem binds the header and comment/praise managers first, then picks a branch on the entity
 * type and source to fill the text views. It finally calls initBtns, which sets the button row and
 * bottom padding based on whether the entity carries likes and comments.
 */
package com.gallevex.adapter.dataflow.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.GohomeDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.WeatherEntity;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.ContentStruct;
import com.gallevex.bean.infoflow.datastruct.GoHomeStruct;
import com.gallevex.bean.infoflow.datastruct.WeatherStruct;
import com.gallevex.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoHomeDynamicViewHolder extends AbsDynamicViewHolder<GohomeDynamicVisitable> {

    /**
     * Pixels in one dp, used to turn the 15dp and 7dp paddings into pixels.
     */
    public final float refDimension;

    public final TextView tvWeather;
    public final TextView tvTitle;
    public final LinearLayout llBtns;
    public final HeaderManager headerManager;
    public final CommentPraiseManager commentPraiseManager;

    public GoHomeDynamicViewHolder(View itemView) {
        super(itemView);
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                itemView.getResources().getDisplayMetrics());
        tvWeather = itemView.findViewById(R.id.tv_weather);
        tvTitle = itemView.findViewById(R.id.tv_title);
        llBtns =  itemView.findViewById(R.id.ll_btns);
        headerManager = new HeaderManager(itemView);
        commentPraiseManager = new CommentPraiseManager(itemView);
    }

    /**
     * When likesAndComments is null, the row is hidden and the card gets a 15dp bottom padding
     * instead. Otherwise padding is 0, and a like button carrying getCurUserPraise plus a welcome
     * button are laid out. Because it runs last in bindItem, its padding replaces any set earlier
     * in the bind.
     */
    private void initBtns(DynamicEntity entity, LinearLayout llButtons, ItemBtnClickListener onItemClickListener, int realPosition) {
        if(entity.getLikesAndComments() == null) {
            llButtons.setVisibility(View.GONE);
            itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(),
                    itemView.getPaddingRight(), (int) (refDimension * 15));
            return;
        }
        itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(),
                itemView.getPaddingRight(), 0);
        List<CardButton> cards = new ArrayList<>();
        cards.add(new CardButton(2, "likeIcon", "赞", "" + commentPraiseManager.getCurUserPraise()));
        cards.add(new CardButton(3, "welcomeIcon", "欢迎", ""));
        CardItemViewUtil.initBtns(cards, llButtons, refDimension, entity, realPosition, onItemClickListener);
    }

    @Override
    public void bindItem(GohomeDynamicVisitable item, ItemBtnClickListener itemBtnClickListener, int realPosition, int countCardNum) {
        super.bindItem(item, itemBtnClickListener, realPosition, countCardNum);
        DynamicEntity entity = item.getData();
        headerManager.bindData(itemView.getContext(),
                entity.getAvatar(),
                entity.getNickname(),
                entity.getAssistNickname(), entity.getUid());
        // Bound before initBtns, so the like button's value comes from this entity through
        // getCurUserPraise.
        commentPraiseManager.bindData(entity, itemBtnClickListener, countCardNum);
        // For any other type or source, neither text view is changed here; only the header and
        // buttons are bound.
        if ("content".equals(entity.getType()) && "app".equals(entity.getFrom())) {
            ContentStruct dataStruct = entity.getDataStruct(ContentStruct.class);
            tvWeather.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // The title is the entity time, read as seconds and converted to milliseconds,
            // followed by a space and the payload title.
            String title = new StringBuilder(DateUtil.getTime(new Date(entity.getTime() * 1000L)))
                    .append(" ").append(dataStruct.getTitle()).toString();
            tvTitle.setText(title);
        }else if ("weather".equals(entity.getType())) {
            tvTitle.setVisibility(View.GONE);
            tvWeather.setVisibility(View.VISIBLE);
            // Weather entries hide the button row here, but initBtns still runs afterwards and
            // sets the bottom padding.
            llBtns.setVisibility(View.GONE);
            WeatherStruct dataStruct = entity.getDataStruct(WeatherStruct.class);
            tvWeather.setText(new StringBuilder(dataStruct.getCity()).append(" ")
                    .append(dataStruct.getTemperature()).append("℃ ").append(dataStruct.getWeather()));
        }else if ("gohome".equals(entity.getType())) {
            // This zero padding is replaced by initBtns at the end of bindItem, which chooses 0 or
            // 15dp.
            itemView.setPadding(itemView.getPaddingLeft(),itemView.getPaddingTop(),
                    itemView.getPaddingRight(), 0);
            GoHomeStruct dataStruct = entity.getDataStruct(GoHomeStruct.class);
            WeatherEntity weatherEntity = dataStruct.getWeather();
            // The weather line is shown only when the go-home payload includes weather, with a 7dp
            // bottom padding between it and the title.
            if (weatherEntity != null) {
                tvWeather.setText(new StringBuilder(weatherEntity.getCity()).append(" ")
                        .append(weatherEntity.getTemperature()).append("℃ ").append(weatherEntity.getWeather()));
                tvWeather.setVisibility(View.VISIBLE);
                tvWeather.setPadding(0, 0 , 0, (int)(refDimension * 7));
            }else {
                tvWeather.setVisibility(View.GONE);
            }
            tvTitle.setVisibility(View.VISIBLE);
            String title = new StringBuilder(DateUtil.getTime(new Date(entity.getTime() * 1000L)))
                    .append(" ").append(dataStruct.getTitle()).toString();
            tvTitle.setText(title);
        }

        initBtns(entity, llBtns, itemBtnClickListener, realPosition);
    }

}
