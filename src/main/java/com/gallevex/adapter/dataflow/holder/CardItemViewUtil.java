/*
 * Builds a feed card's row of action buttons at runtime and wires up their clicks. initBtns clears
 * a horizontal LinearLayout and refills it with one view per CardButton. Each view comes from
 * getView, which gives a one-shot SVGA like animation or a static icon picked by getViewIcon, and
 * is padded by wrapView. initClickListenter then dispatches each button's clicks by type to
 * analytics, navigation, praiseAction or commentAction, or sharing. The needAnim flag on the
 * entity's likes-and-comments data is read once per bind and then cleared, so the like animation
 * plays on a single bind only. setSkipTo sets the click on the whole card, and playCenterPraise
 * drives a separate, larger like animation.
 */
package com.gallevex.adapter.dataflow.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.ContentStruct;
import com.gallevex.controller.PublishStartController;
import com.gallevex.http.IAppApi;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.utils.MessageUtils;
import com.gallevex.widget.flow.TagUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; every method is static and acts only on the views and data passed in.
 */
public class CardItemViewUtil {

    /**
     * Returns a horizontal, vertically centred LinearLayout for one button, with every size
     * multiplied by dX. In the animated branch the child is added from the parse callback, so the
     * returned layout stays empty until parsing completes. If parsing fails, it gets the static
     * icon instead.
     */
    public static View getView(final Context context, final float dX, final CardButton cardButton, boolean needAnim) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Animates only a type-2 button (the like type in initClickListenter) whose url field
        // holds "true", the same status string getViewIcon uses to pick the selected like icon.
        if (needAnim && cardButton.getType() == 2 && "true".equals(cardButton.getUrl())) {
            // 设置动画
            final SVGAImageView tvg_image = new SVGAImageView(context);
            // Plays one loop and, with FillMode.Forward and clearsAfterStop false, keeps showing
            // the last frame after it stops, so the button stays in its liked pose.
            tvg_image.setLoops(1);
            tvg_image.setFillMode(SVGAImageView.FillMode.Forward);
            tvg_image.setClearsAfterStop(false);
            final SVGAParser parser = new SVGAParser(context);
            parser.parse("praise.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    tvg_image.setImageDrawable(drawable);
                    // The 47*dX sizes passed to the constructor are overwritten at once. The
                    // height uses 33.0/24 as a double, because 33/24 in ints would be 1. With dX=2
                    // this gives width 70, height (int)(70*1.375)=96 and right margin (int)9.6=9.
                    LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams((int) (47 * dX), (int) (47 * dX));
                    imgParam.width = (int)(35 * dX);
                    imgParam.height = (int)(35 * dX * (33.0 / 24));
                    imgParam.rightMargin = (int)(4.8f * dX);
                    tvg_image.setLayoutParams(imgParam);
                    layout.addView(tvg_image);
                    tvg_image.startAnimation();
                }

                @Override
                public void onError() {
                    // On a parse error the button falls back to the same static icon that the
                    // non-animated path shows.
                    addIv(context, dX, cardButton, layout);
                }
            });
        } else {
            addIv(context, dX, cardButton, layout);
        }

        return layout;
    }

    /**
     * When getViewIcon returns 0, nothing is added and the button's layout stays empty. Otherwise
     * the bitmap sits in a 22*dX by 47*dX box with CENTER_INSIDE, so it is only scaled down,
     * keeping its aspect ratio. With dX=1.5 the box is 33 by 70 with a right margin of 15.
     */
    public static void addIv(Context context, float dX, CardButton cardButton, LinearLayout layout) {
        int mipMapId = getViewIcon(cardButton.getIcon(), cardButton.getUrl());
        if (mipMapId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), mipMapId);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ImageView img = new ImageView(context);

            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageDrawable(drawable);

            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams((int) (22 * dX), (int) (47 * dX));
            imgParam.rightMargin = (int) (10 * dX);
            img.setLayoutParams(imgParam);
            layout.addView(img);
        }
    }

    /**
     * Adds a wrap-content TextView in grey at text size 13 (sp, the setTextSize default unit)
     * showing the button's text.
     */
    public static void addTv(Context context, CardButton cardButton, LinearLayout layout) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(tvParam);
        tv.setTextColor(Color.parseColor("#808080"));
        tv.setTextSize(13);
        tv.setText(cardButton.getText());

        layout.addView(tv);
    }

    /**
     * Maps an icon key to a mipmap resource; status matters only for likeIcon, where "true"
     * selects the highlighted variant. Unknown keys give 0, which addIv treats as no icon. A null
     * icon throws NullPointerException, because a String switch dereferences its argument.
     */
    @DrawableRes
    public static int getViewIcon(String icon, String status) {
        switch (icon) {
            case "likeIcon":
                return "true".equals(status) ? R.mipmap.discovery_card_praise_select : R.mipmap.discovery_card_praise;
            case "commentIcon":
                return R.mipmap.discovery_card_comment;
            case "sendCardIcon":
                return R.mipmap.sendcardicon;//sendcardicon
            case "uploadPicIcon":
                return R.mipmap.uploadpicicon;//uploadpicicon
            case "buyGiftIcon":
                return R.mipmap.buygifticon;//buygifticon
            case "greetSomebodyIcon":
                return R.mipmap.greetsomebodyicon;//greetsomebodyicon
            case "viewIcon":
                return R.mipmap.icon_view;//view
            case "welcomeIcon":
                return R.mipmap.welcomeicon;//welcomeicon
            case "commemorateIcon":
                return R.mipmap.commemorateicon;//commemorateicon
            case "congratulateIcon":
                return R.mipmap.congratulateicon;//congratulateicon
            case "comeOnIcon":
                return R.mipmap.comeonicon;//comeon
            case "playGameIcon":
                return R.mipmap.playgameicon;//playgame
            case "joinIcon":
                return R.mipmap.joinicon;//joinicon
            case "blessingIcon":
                return R.mipmap.blessingicon;//blessingicon
            case "makePhotoIcon":
                return R.mipmap.makephotoicon;//makephotoicon
            case "shareIcon":
                return R.mipmap.cardshare;
            // activeLuckyIcon shares the default branch, so it also yields 0 and shows no icon.
            case "activeLuckyIcon":
            default:
                return 0;
        }
    }

    /**
     * A null or empty list only hides the row, leaving any old child views in place. Otherwise the
     * row is emptied first, so a reused layout never shows buttons from earlier data. The
     * visibility checks skip setVisibility when the state already matches.
     */
    public static void initBtns(List<CardButton> btnDtos, LinearLayout btnsLayout,
                                float dX, DynamicEntity data, int position, ItemBtnClickListener itemBtnClickListener) {
        if (btnDtos == null || btnDtos.size() == 0) {
            if (btnsLayout.getVisibility() != View.GONE) {
                btnsLayout.setVisibility(View.GONE);
            }
        } else {
            btnsLayout.removeAllViews();
            // Read once before building, so every button in this bind sees the same value. It is
            // cleared at the end, so a later bind of the same entity shows the static icon.
            final boolean needAnim = data != null && data.getLikesAndComments() != null && data.getLikesAndComments().getNeedAnim();

            if (btnsLayout.getVisibility() != View.VISIBLE) {
                btnsLayout.setVisibility(View.VISIBLE);
            }

            // A single button is added with the row's default layout params. With several buttons
            // each wrapper gets wrap-content params, and every button after the first gets a 44*dX
            // left margin; with dX=2 and three buttons the margins are 0, 88 and 88.
            if (null != btnDtos && btnDtos.size() == 1) {
                final CardButton cardButton = btnDtos.get(0);
                View view = getView(btnsLayout.getContext(), dX, cardButton, needAnim);
                btnsLayout.addView(wrapView(btnsLayout.getContext(),view,dX));
                // The listener goes on the inner view, not the wrapper, so taps on the wrapper's
                // 5*dX padding do not trigger it.
                initClickListenter(view, data, cardButton, position, itemBtnClickListener);
            } else {
                for (int i = 0; i < btnDtos.size(); i++) {
                    final CardButton cardButton = btnDtos.get(i);
                    View view = getView(btnsLayout.getContext(), dX, cardButton, needAnim);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        layoutParams.leftMargin = (int) (44 * dX);
                    }
                    btnsLayout.addView(wrapView(btnsLayout.getContext(),view,dX), layoutParams);
                    initClickListenter(view, data, cardButton, position, itemBtnClickListener);
                }
            }
            // add anim want to display praise svga
            if (needAnim) {
                // data is non-null here, because needAnim can only be true after the null checks
                // above.
                data.getLikesAndComments().setNeedAnim(false);
            }
        }
    }

    /**
     * Each click disables the view for 800 ms so repeated taps are ignored, then acts by button
     * type: 1 navigates, 2 likes, 3 comments and 4 shares. Any other type gets only the debounce.
     * Analytics events carry business_id when data is present.
     */
    public static void initClickListenter(View view, DynamicEntity data, CardButton cardButton,
                                          int position, ItemBtnClickListener itemBtnClickListener){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 800);
                switch (cardButton.getType()) {
                    case 1:
                        if(data != null) {
                            MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_click", new Pair<>("business_id", data.getTypeId()));
                        }else {
                            MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_click");
                        }
                        if ("uploadPicIcon".equals(cardButton.getIcon())) {
                            PublishStartController.startPublish(view.getContext());
                        } else {
                            // With null data an empty string is passed as the source; the button's
                            // url is the navigation target.
                            MessageUtils.openDetail(view.getContext(), null == data ? "" : data.getFrom(), cardButton.getUrl());
                        }
                        break;
                    case 2:
                        if(data != null) {
                            MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_like", new Pair<>("business_id", data.getTypeId()));
                        }else {
                            MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_like");
                        }
                        if(data != null) {
                            // Counts as liked when getIsLike() is above zero; missing
                            // likes-and-comments data counts as not liked. This current state is
                            // forwarded to the listener as isPraise.
                            boolean isLike = data.getLikesAndComments() != null && data.getLikesAndComments().getIsLike()>0;
                            praiseAction(data.getMainId(), data.getFrom(), data.getType(), isLike, position, v, itemBtnClickListener);
                        }
                        break;
                    case 3:
                        if(data != null) {
                            MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_comment", new Pair<>("business_id", data.getTypeId()));
                            commentAction(data.getMainId(), data.getFrom(), data.getType(), position, v, itemBtnClickListener);
                        }else {
                            MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_comment");
                        }
                        break;
                    case 4:
                        // Sharing is handled only for content entries. The analytics call
                        // is made only when dataStruct is present.
                        if(data != null && "content".endsWith(data.getType())) {
                            final ContentStruct dataStruct = data.getDataStruct(ContentStruct.class);
                            if (null != dataStruct) {
                                MobAgentUtils.addAgent(view.getContext(), 3, "feed_photo_share",
                                        new Pair<>("business_id", data.getTypeId()),
                                        new Pair<>("content_id", data.getMainId()),
                                        new Pair<>("tag_id", TagUtil.getIds(dataStruct.getTags())),
                                        new Pair<>("tag_name", TagUtil.getNames(dataStruct.getTags())));
                            }
                            // Sharing needs a non-empty url and at least one image; the first
                            // image's url becomes the share thumbnail.
                            if (null != dataStruct && !TextUtils.isEmpty(dataStruct.getUrl())) {
                                if (null != dataStruct.getImgs() && !dataStruct.getImgs().isEmpty()) {
                                    // The WeChat app id and path are passed only for "album"
                                    // entries that have a non-empty app id; otherwise both are
                                    // null.
                                    boolean withWeChat = "album".equals(data.getFrom()) && !TextUtils.isEmpty(dataStruct.getWechatAppId());
                                    // Title and description are chosen by source. "book" uses
                                    // titleInfo plus a fixed text, and "video" puts the title into
                                    // a fixed template. Every other source uses the current user's
                                    // nickname in a template, with titleInfo as the description or
                                    // a fixed fallback when titleInfo is empty.
                                    ShareUtils.shareUrlTo(view.getContext(),
                                            dataStruct.getUrl(),
                                            dataStruct.getImgs().get(0).getImgUrl(),
                                            "book".equals(data.getFrom()) ? dataStruct.getTitleInfo() : ("video".equals(data.getFrom()) ? String.format("【%s】影集送给你", dataStruct.getTitle()) : UserConfigs.getInstance().getNickname() + "发了新照片给你"),
                                            "book".equals(data.getFrom()) ? "回忆是一首诗，把照片整理成册，让美好记忆永久留存" : ("video".equals(data.getFrom()) ? "快乐生活每一天，用动感影集留住幸福。" : (TextUtils.isEmpty(dataStruct.getTitleInfo()) ? "专属家庭的共享相册，记忆终生留存，一起记录家庭美好时光吧。" : dataStruct.getTitleInfo())),
                                            withWeChat ? dataStruct.getWechatAppId() : null,
                                            withWeChat ? dataStruct.getWechatPath() : null, null);
                                    // Reports the share to the server with kind 2 for "book" and 0
                                    // otherwise. Both subscribing and observing use the IO
                                    // scheduler, so neither consumer runs on the main thread.
                                    RetrofitManager.getRetrofit().create(IAppApi.class).share(data.getMainId(), "book".equals(data.getFrom()) ? 2 : 0).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new JsonConsumer<String>(view.getContext()) {
                                        @Override
                                        public void onSuccess(String s) throws Exception {
                                            super.onSuccess(s);
                                        }
                                    }, new io.reactivex.functions.Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    });
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * description  设置图标显示状态
     */
    public static void initIcon(ImageView iv, int resId, int selectResId) {
        // Only the selected state gets its own bitmap; pressed or focused views still show the
        // normal icon, and iv.setSelected switches between the two.
        StateListDrawable stateListDrawable = new StateListDrawable();
        //状态有序，选中在前，常规在后
        //点击的背景效果
        BitmapDrawable selectBitmapDrawable = new BitmapDrawable(iv.getResources(), BitmapFactory.decodeResource(iv.getResources(), selectResId));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectBitmapDrawable);
        //常规下的图标效果
        BitmapDrawable bitmapDrawable = new BitmapDrawable(iv.getResources(), BitmapFactory.decodeResource(iv.getResources(), resId));
        //如果上面的状态全部不成立，则应用该状态
        stateListDrawable.addState(new int[]{}, bitmapDrawable);
        iv.setImageDrawable(stateListDrawable);
    }
    /**
     * description  点赞操作
     * explanation  展示svga的动画
     */
    public static void playCenterPraise(final SVGAImageView tvg_image, DynamicEntity data, List<CardButton> btnDtos) {

        // The caller must pass data whose likes-and-comments are present, since they are read
        // without a check. The animation shows only while needAnim is still set, so this must run
        // before initBtns clears the flag in the same bind. Only the first matching like button
        // counts; the loop then breaks.
        if(tvg_image != null && btnDtos != null && !btnDtos.isEmpty()&&data != null) {
            boolean isPraized = false;
            for (CardButton cardButton : btnDtos) {
                if (cardButton.getType() == 2 && "true".equals(cardButton.getUrl())&&data.getLikesAndComments().getNeedAnim()) {
                    isPraized = true;
                    // show animation
                    if (tvg_image.getDrawable() != null) {
                        // have record already
                        tvg_image.setVisibility(View.VISIBLE);
                        tvg_image.startAnimation();
                    } else {
                        final SVGAParser parser = new SVGAParser(tvg_image.getContext());
                        parser.parse("praise_great.svga", new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                tvg_image.setVisibility(View.VISIBLE);
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                tvg_image.setImageDrawable(drawable);
                                tvg_image.startAnimation();
                            }

                            @Override
                            public void onError() {
                                // A parse failure hides the view rather than leaving an empty
                                // placeholder visible.
                                tvg_image.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;
                }
            }
            // Hidden whenever no button qualifies, so a reused view never shows a previous item's
            // animation.
            if (!isPraized) {
                tvg_image.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Sends no network request itself: it packs the post identifiers, the current like state and
     * the user's familyId into a map. It hands that map to the listener with action code 2, the
     * same code as the like button type. With a null listener the click has no effect beyond the
     * caller's analytics.
     */
    public static void praiseAction(String mainId, String from, String type, boolean isPraised,
                                 int position, View view, ItemBtnClickListener itemBtnClickListener){
        Map<String, Object> map = new HashMap<>();
        map.put("mainId", mainId);
        map.put("from", from);
        map.put("type", type);
        map.put("isPraise", isPraised);
        map.put("familyId", UserConfigs.getInstance().getHomeId());

        if (itemBtnClickListener != null) {
            itemBtnClickListener.onBtnClick(view, 2, position, map);
        }
    }

    /**
     * Delegates with skipTo and callback set to null, so the card's click comes from its buttons
     * alone.
     */
    public static void setSkipTo(final DynamicEntity data, final List<CardButton> btnDtos, final View cardView) {
        setSkipTo(data,null,btnDtos,cardView,null);

    }

    public static void setSkipTo(final DynamicEntity data, final List<CardButton> btnDtos, final View cardView, final Callback callback) {

        setSkipTo(data,null,btnDtos,cardView,callback);
    }

    public static void setSkipTo(final DynamicEntity data,final String skipTo, final List<CardButton> btnDtos, final View cardView){

    setSkipTo(data,skipTo,btnDtos,cardView,null);
    }
    // Card click opens skipTo if given, else the first button of type 1; otherwise the click is cleared
    public static void setSkipTo(final DynamicEntity data,final String skipTo, final List<CardButton> btnDtos, final View cardView, final Callback callback) {
        // A non-empty skipTo wins even when a type-1 button exists. The card click uses the same
        // 800 ms debounce and analytics event as the buttons, and runs the callback after starting
        // navigation.
        if (!TextUtils.isEmpty(skipTo) && null != cardView) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 800);

                    if(data != null) {
                        MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_click", new Pair<>("business_id", data.getTypeId()));
                    }else {
                        MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_click");
                    }
                    MessageUtils.openDetail(cardView.getContext(), null == data ? "" : data.getFrom(), skipTo);
                    if (null != callback) {
                        callback.result();
                    }
                }
            });
        } else if (null != btnDtos && !btnDtos.isEmpty() && null != cardView) {
            boolean find = false;
            // Only the first type-1 button defines the card click; later buttons of any type are
            // ignored.
            for (final CardButton cardButton : btnDtos) {
                switch (cardButton.getType()) {
                    case 1: {
                        find = true;
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setEnabled(false);
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                    }
                                },800);

                                if(data != null) {
                                    MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_click", new Pair<>("business_id", data.getTypeId()));
                                }else {
                                    MobAgentUtils.addAgent(v.getContext(), 3, "home_feed_click");
                                }
                                if ("uploadPicIcon".equals(cardButton.getIcon())) {
                                    PublishStartController.startPublish(cardView.getContext());
                                } else {
                                    MessageUtils.openDetail(cardView.getContext(), null == data ? "" : data.getFrom(), cardButton.getUrl());
                                }
                                if (null != callback) {
                                    callback.result();
                                }
                            }
                        });
                        break;
                    }
                    default: {
                    }
                }
                // Needed because the break inside the switch only leaves the switch, not the loop.
                if (find) {
                    break;
                }
            }
            if (!find) {
                // Clearing the listener keeps a view that is rebound to other data from acting on
                // a listener set for earlier data.
                cardView.setOnClickListener(null);
            }
        } else {
            if (null != cardView) {
                cardView.setOnClickListener(null);
            }
        }

    }
    /**
     * Wraps child in a FrameLayout with 5*dx padding above and below and centres it; with dx=2
     * that adds 10 px on each side and raises the row's height.
     */
    public static View wrapView(Context context, View child, float dx){

        int pad = (int)(5* dx);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setPadding(0,pad,0,pad);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        frameLayout.addView(child,layoutParams);
        return frameLayout;
    }

    /**
     * Builds the same kind of map as praiseAction, without a like state, and passes action code 3.
     * touid is fixed at "0", whereas comment-row clicks in CommentPraiseManager send a real
     * commenter id under the same code.
     */
    public static void commentAction(String mainId, String from, String type, int position,
                                     View view, ItemBtnClickListener itemBtnClickListener){
        Map<String, Object> map = new HashMap<>();
        map.put("mainId", mainId);
        map.put("from", from);
        map.put("type", type);
        map.put("touid", "0");
        map.put("familyId", UserConfigs.getInstance().getHomeId());

        if (itemBtnClickListener != null) {
            itemBtnClickListener.onBtnClick(view, 3, position, map);
        }
    }
    /**
     * Invoked by setSkipTo after a card click has started its navigation or publish flow.
     */
    public interface Callback {
        void result();
    }
}
