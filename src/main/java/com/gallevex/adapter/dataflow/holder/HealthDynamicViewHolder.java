/*
 * Binds a health content card: the shared header, an optional title text, the first image of the
 * payload, the comment-and-like section, and a row of action buttons. The comment-and-like section
 * is bound before the buttons are built, because the like button's value comes from
 * getCurUserPraise. A "查看" button and a tap-through on the content area are added only when the
 * ContentStruct payload exists and the account type is not "2".
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.HealthDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.ContentStruct;
import com.gallevex.net.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthDynamicViewHolder extends AbsDynamicViewHolder<HealthDynamicVisitable> {

    public static final String TAG = "ContentDynamicViewHolder";
    public final HeaderManager headerManager;

    public final LinearLayout llBtns;
    public final float refDimension;
    public final CommentPraiseManager commentPraiseManager;

    public final View flContent;
    public final ImageView givImage;
    public final TextView tvContent;


    public HealthDynamicViewHolder(View itemView) {
        super(itemView);
        // One dp in pixels. CardItemViewUtil.initBtns uses it to size the button row.
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, itemView.getResources().getDisplayMetrics());
        llBtns = (LinearLayout) itemView.findViewById(R.id.ll_btns);
        flContent = itemView.findViewById(R.id.fl_content);
        givImage = (ImageView) itemView.findViewById(R.id.giv_image);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);

        headerManager = new HeaderManager(itemView);

        commentPraiseManager = new CommentPraiseManager(itemView);
    }

    @Override
    public void bindItem(HealthDynamicVisitable data, ItemBtnClickListener listener, int position, int fanliType) {
        super.bindItem(data, listener, position, fanliType);
        DynamicEntity dynamicEntity = data.getData();
        headerManager.bindData(itemView.getContext(), dynamicEntity.getAvatar(), dynamicEntity.getNickname(), dynamicEntity.getAssistNickname(), dynamicEntity.getUid());

        ContentStruct dataStruct = dynamicEntity.getDataStruct(ContentStruct.class);
        // A null payload skips the text and image section; the buttons below are still built,
        // minus the view button.
        if (dataStruct != null) {
            tvContent.setText(dataStruct.getTitleInfo());

            // Visibility is set in both branches because holders are recycled. A card with no
            // title must hide a view that an earlier card made visible.
            if (TextUtils.isEmpty(dataStruct.getTitleInfo())) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(dataStruct.getTitleInfo());
            }
            List<ImgEntity> imgs = dataStruct.getImgs();
            // Only the first image is shown, with default_img as the placeholder. A null or empty
            // list hides the image view.
            if (imgs == null || imgs.size() == 0) {
                givImage.setVisibility(View.GONE);
            } else {
                givImage.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(itemView.getContext(), imgs.get(0).getImgUrl(), givImage, R.mipmap.default_img);
            }
        }

        // 初始评论+点赞模块
        commentPraiseManager.bindData(dynamicEntity, listener, fanliType);

        //放在最后面，因为curPraiseNum字段需要在上面生成
        List<CardButton> btns = new ArrayList<>();
        // Type 2 is the like button. Its value is the current user's praise state as a string,
        // read after commentPraiseManager.bindData has run.
        btns.add(new CardButton(2, "likeIcon", "赞", commentPraiseManager.getCurUserPraise() + ""));
        btns.add(new CardButton(3, "commentIcon", "评论", ""));
        // Accounts of type "2" get no view button. The same check guards the content tap-through
        // below, so both are present or absent together.
        if (dataStruct != null && !"2".equals(UserConfigs.getInstance().getAccountType())) {
            btns.add(new CardButton(1, "viewIcon", "查看", dataStruct.getUrl()));
        }
        CardItemViewUtil.initBtns(btns, llBtns, refDimension, dynamicEntity, fanliType, listener);

        if (dataStruct != null && !"2".equals(UserConfigs.getInstance().getAccountType())) {
            // Tapping the content area follows the payload URL, the same target as the view
            // button.
            CardItemViewUtil.setSkipTo(dynamicEntity, dataStruct.getUrl(), null, flContent);
        }
    }
}
