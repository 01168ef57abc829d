/*
 * Renders a mixed feed of discovery posts in a RecyclerView, one row per DiscoveryDynamicEntity.
 * Each entity's own type picks the row kind: a regular post, a vote topic, a PK topic or a
 * liked-topic card. The page's showType changes what the regular post row shows and which
 * analytics labels it logs. Rows do no networking; every user action goes to the single
 * ItemBtnClickListener as an integer action code, the entity's index in the data list and a
 * payload, which is often a string map. The adapter-wide state shared across rows is the
 * expand/collapse map for post text and the last accepted praise tap time.
 */
package com.gallevex.adapter.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteno.media.preview.base.OnBlankClickListener;

import com.gallevex.adapter.dataflow.GalleryAdapter;
import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.HeaderManager;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.VoteEntity;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.component.activity.DiscoveryHomePageActivity;
import com.gallevex.controller.WebStartController;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.ui.widget.CustomJzvdStd;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.ThumbnailUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.GalleryUtil;
import com.gallevex.view.DiscoveryDynamicCommentView;
import com.gallevex.view.DiscoveryVideosJzvdStd;
import com.gallevex.view.PkTopicView;
import com.gallevex.view.VoteTopicView;
import com.gallevex.view.infoflow.CommentListView;
import com.gallevex.widget.AutoNewLineLinearLayout;
import com.gallevex.widget.expandtextview.ExpandableTextLayout;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.imageview.MaskProgressImageView;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.opensource.svgaplayer.SVGAImageView;

import app.media.cache.VideoCacheManager;
import app.media.query.MediaQuery;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the discovery feed. A view type comes from the entity itself, so every entity must
 * carry a type value that onCreateViewHolder maps to a holder.
 */
public class DiscoveryDynamicAdapter extends ListBaseAdapter<DiscoveryDynamicEntity> {
    public final static int TYPE_DISCOVER_RECOMMEND_SHOW = 1;
    public final static int TYPE_TOPIC_DETAIL_SHOW = 2;//话题详情页
    public final static int TYPE_DISCOVER_DETAIL_SHOW = 3;//个人主页
    public final static int TYPE_DISCOVER_FOLLOW_SHOW = 4;//发现-关注
    public final static int TYPE_DISCOVER_NEWEST_SHOW = 5;//显示最新资讯
    /**
     * Introduce pages get the same follow button as the recommend, follow and newest feeds, but no
     * voice-click analytics event.
     */
    public final static int TYPE_DISCOVER_INTRODUCE_SHOW = 1000;
    /**
     * Pixels per dp, measured once from the context's display metrics. On a 3.0-density screen it
     * is 3.0, so 35 * refDimension gives 105 px.
     */
    public final float refDimension;
    /**
     * The page this adapter is shown on, one of the TYPE_* constants. Regular post rows read it
     * for the right-hand menu, header clicks, topic chips, comment view page type and voice
     * analytics labels.
     */
    public int showType;
    public ItemBtnClickListener itemBtnClickListener;
    /**
     * Expanded or collapsed state of each post's text, keyed by data position. It lives in the
     * adapter rather than in a holder, so the state outlasts any one recycled row.
     */
    public SparseBooleanArray mCollapsedStatus;
    public static final int MAX_LINES = 4;
    /**
     * Time in milliseconds of the last praise tap that was accepted. It is shared by all rows, so
     * two quick taps on different posts also count as one.
     */
    public long clickTime;

    /**
     * context must be non-null because its display metrics are read right away to compute
     * refDimension.
     */
    public DiscoveryDynamicAdapter(Context context, int showType) {
        super(context);
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        mCollapsedStatus = new SparseBooleanArray();
        this.showType = showType;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isHeader(position) && !isFooter(position)) {
            // Headers come before data rows, so the data index is the adapter position minus the
            // header count. For example, with 1 header, position 3 reads entity 2.
            int discoveryDynamicEntityPosition = position - mHeaderViews.size();
            LogUtil.d("discoveryDynamicEntityPosition: " + position + " adjPosition: " + discoveryDynamicEntityPosition + " size: " + getDataList().size() + " itemCount: " + getItemCount());
            DiscoveryDynamicEntity discoveryDynamicEntity = getDataList().get(discoveryDynamicEntityPosition);
            // The entity's type is returned as-is and becomes the viewType passed to
            // onCreateViewHolder.
            return discoveryDynamicEntity.getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // position indexes mDataList directly, so it must already be a data index with headers
        // excluded, not a raw adapter position.
        DiscoveryDynamicEntity discoveryDynamicEntity = mDataList.get(position);
        LogUtil.d("discoveryDynamicEntity bindPosition: " + position);
        // Dispatches on the holder class created in onCreateViewHolder. Any other holder, such as
        // a header, is left unbound here.
        if (holder instanceof DynamicViewHolder) {
            ((DynamicViewHolder) holder).bindData(discoveryDynamicEntity);
        } else if (holder instanceof PkViewHolder) {
            ((PkViewHolder) holder).bindData(discoveryDynamicEntity);
        } else if (holder instanceof VoteViewHolder) {
            ((VoteViewHolder) holder).bindData(discoveryDynamicEntity);
        } else if (holder instanceof LikeTopicViewHolder) {
            ((LikeTopicViewHolder) holder).bindData(discoveryDynamicEntity);
        }
    }

    public void setItemBtnClickListener(ItemBtnClickListener itemBtnClickListener) {
        this.itemBtnClickListener = itemBtnClickListener;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types and viewType 10001 go to the base adapter. Every other value is an entity
        // type.
        if (isHeaderType(viewType) || viewType == 10001) {
            return super.onCreateViewHolder(parent, viewType);
        } else if (viewType == 2) {
            // Each row is inflated without a parent, so the layout's root params are not applied
            // from XML.
            return new VoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discover_vote, null));
        } else if (viewType == 3) {
            return new PkViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discover_pk, null));
        } else if (viewType == 4) {
            return new LikeTopicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discovery_like_topic, null));
        } else {
            return new DynamicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_discovery_dynamic, null));
        }
    }

    /**
     * Row for a regular post: author header, title, topic chips, text or voice, media, counters
     * and a comment preview. Its fields are re-looked-up on every bind.
     */
    public class DynamicViewHolder extends SuperViewHolder {
        public DynamicViewHolder(View itemView) {
            super(itemView);
        }

        public TextView dynamicTitleTv;
        public ExpandableTextLayout expandTextLayout;
        public AutoNewLineLinearLayout topicTitleLl;
        public TextView topicTitleTv;
        public ImageView topicTitleTag;
        public TextView rightMenuTv;
        public TextView topicVoteTitleTv;
        public ImageView topicVoteTitleTag;

        public RelativeLayout voiceRl;
        public ImageView audioPlayIv;
        public TextView audioPlayTimeTv;

        public FrameLayout galleryFl;
        public RecyclerView rvGallery;
        public DiscoveryVideosJzvdStd jzVideo;
        public RelativeLayout photoAlbumRl;
        public ImageView photoAlbumIv;
        public ImageView photoAlbumPlayIv;
        public TextView photoAlbumTitleTv;
        public RelativeLayout familyBookRl;
        public ImageView familyBookIv;
        public ImageView familyBookPlayIv;
        public TextView familyBookTitleTv;

        public TextView tvPraise;
        public TextView tvShare;
        public SVGAImageView praiseSiv;
        public TextView tvComment;
        public TextView browseTv;

        public DiscoveryDynamicCommentView dynamicCommenView;

        /**
         * The order matters. Views are looked up first, the title and menu are set, then
         * initTopicTitleView must run before addListener, because it assigns topicTitleTv, which
         * addListener wires up.
         */
        public void bindData(DiscoveryDynamicEntity discoveryDynamicEntity) {
            dynamicTitleTv = getView(R.id.dynamicTitleTv);
            expandTextLayout = getView(R.id.expandTextLayout);
            topicTitleLl = getView(R.id.topicTitleLl);
            rightMenuTv = getView(R.id.rightMenuTv);

            voiceRl = getView(R.id.voiceRl);
            audioPlayIv = getView(R.id.audioPlayIv);
            audioPlayTimeTv = getView(R.id.audioPlayTimeTv);

            galleryFl = getView(R.id.galleryFl);
            rvGallery = getView(R.id.rv_gallery);
            jzVideo = getView(R.id.jzVideo);
            photoAlbumRl = getView(R.id.photoAlbumRl);
            photoAlbumIv = getView(R.id.photoAlbumIv);
            photoAlbumPlayIv = getView(R.id.photoAlbumPlayIv);
            photoAlbumTitleTv = getView(R.id.photoAlbumTitleTv);
            familyBookRl = getView(R.id.familyBookRl);
            familyBookIv = getView(R.id.familyBookIv);
            familyBookPlayIv = getView(R.id.familyBookPlayIv);
            familyBookTitleTv = getView(R.id.familyBookTitleTv);

            tvPraise = getView(R.id.tv_praise);
            tvShare = getView(R.id.tv_share);
            praiseSiv = getView(R.id.siv_praise);
            tvComment = getView(R.id.tv_comment);
            browseTv = getView(R.id.browseTv);

            dynamicCommenView = getView(R.id.dynamicCommenView);
            View rootLl = getView(R.id.rootLl);
            // Sets explicit full-width, wrap-height params on rootLl on each bind, instead of
            // relying on the inflated layout.
            rootLl.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (!TextUtils.isEmpty(discoveryDynamicEntity.getContentTitle())) {
                dynamicTitleTv.setVisibility(View.VISIBLE);
                dynamicTitleTv.setText(discoveryDynamicEntity.getContentTitle());
            } else {
                dynamicTitleTv.setVisibility(View.GONE);
            }

            // getUid() must not be null here, since equals is called on it. On the profile page
            // only the viewer's own posts get the "..." menu at 25sp.
            if (showType == TYPE_DISCOVER_DETAIL_SHOW && discoveryDynamicEntity.getUid().equals(UserConfigs.getInstance().getUid())) {
                rightMenuTv.setVisibility(View.VISIBLE);
                rightMenuTv.setTextColor(mContext.getResources().getColor(R.color.color_4d4d4d));
                rightMenuTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rightMenuTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                rightMenuTv.setText("...");
            } else if ((showType == TYPE_DISCOVER_INTRODUCE_SHOW || showType == TYPE_DISCOVER_RECOMMEND_SHOW || showType == TYPE_DISCOVER_FOLLOW_SHOW || showType == TYPE_DISCOVER_NEWEST_SHOW) && !discoveryDynamicEntity.getUid().equals(UserConfigs.getInstance().getUid())) {
                rightMenuTv.setVisibility(View.VISIBLE);
                rightMenuTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rightMenuTv.setText("");
                if (discoveryDynamicEntity.isFollow()) {
                    rightMenuTv.setBackgroundResource(R.mipmap.dynamic_followed);
                } else {
                    rightMenuTv.setBackgroundResource(R.mipmap.dynamic_follow);
                }
            } else if (showType == TYPE_TOPIC_DETAIL_SHOW && !discoveryDynamicEntity.getUid().equals(UserConfigs.getInstance().getUid())) {
                rightMenuTv.setVisibility(View.VISIBLE);
                rightMenuTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rightMenuTv.setText("");
                if (discoveryDynamicEntity.isFollow()) {
                    rightMenuTv.setBackgroundResource(R.mipmap.dynamic_followed);
                } else {
                    rightMenuTv.setBackgroundResource(R.mipmap.dynamic_follow);
                }
            } else {
                rightMenuTv.setVisibility(View.GONE);
            }

            // Formats the view count with %d into a "people viewed" label, for example 42 becomes
            // "42人看过".
            browseTv.setText(String.format("%d人看过", discoveryDynamicEntity.getBrowseNum()));
            HeaderManager headerManager = new HeaderManager(itemView);
            // For the viewer's own posts, the avatar and name come from the locally stored
            // UserConfigs instead of the entity.
            if (discoveryDynamicEntity.getUid().equals(UserConfigs.getInstance().getUid())) {
                headerManager.bindData(mContext, UserConfigs.getInstance().getAvatar(), UserConfigs.getInstance().getLifeShowName(), null, null);
            } else {
                headerManager.bindData(mContext, discoveryDynamicEntity.getAvatar(), discoveryDynamicEntity.getLifeShowName(), null, null);
            }

            initTopicTitleView(discoveryDynamicEntity);
            // indexOf uses equals, so if equal entities appear twice, both rows get the first
            // one's index. It returns -1 if the entity is no longer in the list.
            int discoveryDynamicEntityPosition = getDataList().indexOf(discoveryDynamicEntity);
            addListener(discoveryDynamicEntity, discoveryDynamicEntityPosition);

            // A voice post replaces the text block with the voice player. Otherwise the expandable
            // text is shown. In both cases the media area is chosen the same way: isHomebook 2 is
            // a photo album, 1 is a family book, and anything else uses the pics list.
            if (!TextUtils.isEmpty(discoveryDynamicEntity.getAudioUrl())) {
                showVoiceView(discoveryDynamicEntity);
                if (discoveryDynamicEntity.getIsHomebook() == 2) {
                    showPhotoAlbum(discoveryDynamicEntity);
                } else if (discoveryDynamicEntity.getIsHomebook() == 1) {
                    showFamilyBook(discoveryDynamicEntity);
                } else {
                    showVideoOrImgView(discoveryDynamicEntity);
                }
            } else {
                showTextContentView(discoveryDynamicEntity, discoveryDynamicEntityPosition);
                if (discoveryDynamicEntity.getIsHomebook() == 2) {
                    showPhotoAlbum(discoveryDynamicEntity);
                } else if (discoveryDynamicEntity.getIsHomebook() == 1) {
                    showFamilyBook(discoveryDynamicEntity);
                } else {
                    showVideoOrImgView(discoveryDynamicEntity);
                }
            }

            // Counts are capped for display: 0 shows "0", up to 999 shows the number, and 1250
            // shows "999+".
            tvComment.setText(discoveryDynamicEntity.getCommentNum() == 0 ? "0" : String.valueOf(discoveryDynamicEntity.getCommentNum() <= 999 ? discoveryDynamicEntity.getCommentNum() : "999+"));
            tvPraise.setText(discoveryDynamicEntity.getPraiseNum() == 0 ? "0" : String.valueOf(discoveryDynamicEntity.getPraiseNum() <= 999 ? discoveryDynamicEntity.getPraiseNum() : "999+"));
            tvShare.setText(discoveryDynamicEntity.getShareNum() == 0 ? "0" : String.valueOf(discoveryDynamicEntity.getShareNum() <= 999 ? discoveryDynamicEntity.getShareNum() : "999+"));
            initPraiseAnim(praiseSiv, discoveryDynamicEntity);
            showCommenList(discoveryDynamicEntity, discoveryDynamicEntityPosition);
        }

        /**
         * Wires every click in the row. Each one reports to itemBtnClickListener with an action
         * code: 6 topic, 1 open detail by URL, 5 own-post menu, 8 follow, 2 praise, 3 comment and
         * 4 share.
         */
        private void addListener(DiscoveryDynamicEntity discoveryDynamicEntity, int position) {
            // Sends the whole entity rather than a map. This and the title listener below call the
            // listener without a null check, so one must be set before a tap.
            topicTitleTv.setOnClickListener(v -> itemBtnClickListener.onBtnClick(v, 6, position, discoveryDynamicEntity));
            dynamicTitleTv.setOnClickListener(view -> {
                LogUtil.d("jumpTopicDetail");
                itemBtnClickListener.onBtnClick(null, 1, position, discoveryDynamicEntity.getUrl());
            });
            View headerView = getView(R.id.headerView);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the profile page the header is already the profile owner, so taps do
                    // nothing there.
                    if (showType == TYPE_DISCOVER_DETAIL_SHOW) {
                        return;
                    }
                    // Logs a different analytics event for the viewer's own avatar than for
                    // another user's before opening the home page.
                    if (UserConfigs.getInstance().getUid().equals(discoveryDynamicEntity.getUid())) {
                        MobAgentUtils.addAgent(mContext, 3, "discover_myworks_list", new Pair<String, String>("from_page", "个人头像"));
                    } else {
                        MobAgentUtils.addAgent(mContext, 3, "discover_user_head");
                    }
                    DiscoveryHomePageActivity.startSelf(mContext, discoveryDynamicEntity.getUid(), discoveryDynamicEntity.getLifeShowName(), discoveryDynamicEntity.getAvatar(), discoveryDynamicEntity.isFollow());
                }
            });

            rightMenuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("CONTENT_ID", "" + discoveryDynamicEntity.getId());
                    // The profile page menu sends code 5 with only CONTENT_ID. Other pages send
                    // code 8 with the author's FOLLOW_UID added, for follow or unfollow.
                    if (showType == TYPE_DISCOVER_DETAIL_SHOW) {
                        itemBtnClickListener.onBtnClick(view, 5, position, map);
                    } else {
                        map.put("FOLLOW_UID", discoveryDynamicEntity.getUid());
                        itemBtnClickListener.onBtnClick(view, 8, position, map);
                    }
                }
            });

            View ll_praise = getView(R.id.ll_praise);
            ll_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the user has not yet edited their display name, code 2 is sent with a
                    // null payload and nothing is toggled, so the receiver has to handle a null
                    // map.
                    if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
                        itemBtnClickListener.onBtnClick(view, 2, position, null);
                        return;
                    }
                    long clickTime = System.currentTimeMillis();
                    // Debounce: a tap is accepted only if more than 500 ms have passed since the
                    // last accepted tap. Taps at 1000, 1300 and 1600 ms accept the first and
                    // third.
                    if (clickTime - DiscoveryDynamicAdapter.this.clickTime > 500) {
                        DiscoveryDynamicAdapter.this.clickTime = clickTime;
                        if (itemBtnClickListener != null) {
                            LogUtil.d("onClickPosition: " + position);
                            Map<String, String> map = new HashMap<>();
                            // The map is filled before the toggle below, so PRARISE_STATUS holds
                            // the state before the tap. For example, "false" means the user just
                            // praised.
                            map.put("PRARISE_STATUS", "" + discoveryDynamicEntity.getPraise());
                            map.put("CONTENT_ID", "" + discoveryDynamicEntity.getId());

                            DiscoveryDynamicEntity clickedEntity = getDataList().get(position);
                            // Optimistic update: the praise flag flips and the count moves by one
                            // right away, before the listener runs. For example, not praised with
                            // 7 praises becomes praised with 8. needAnim is set only when turning
                            // praise on, so un-praising shows the static icon.
                            clickedEntity.setPraise(!clickedEntity.getPraise());
                            if (clickedEntity.getPraise()) {
                                clickedEntity.setNeedAnim(true);
                            }
                            clickedEntity.setPraiseNum(clickedEntity.getPraise() ? clickedEntity.getPraiseNum() + 1 : clickedEntity.getPraiseNum() - 1);
                            initPraiseAnim(praiseSiv, discoveryDynamicEntity);
                            tvPraise.setText(discoveryDynamicEntity.getPraiseNum() == 0 ? "0" : String.valueOf(discoveryDynamicEntity.getPraiseNum() <= 999 ? discoveryDynamicEntity.getPraiseNum() : "999+"));
                            itemBtnClickListener.onBtnClick(view, 2, position, map);
                        }
                    }
                }
            });
            View llComment = getView(R.id.ll_comment);
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty URL is treated as the post still uploading. A toast is shown and
                    // nothing is sent.
                    if (TextUtils.isEmpty(discoveryDynamicEntity.getUrl())) {
                        AppToast.showShortText(mContext, "图片上传中，请稍后再试！");
                    } else {
                        if (itemBtnClickListener != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("CONTENT_ID", "" + discoveryDynamicEntity.getId());
                            itemBtnClickListener.onBtnClick(view, 3, position, map);
                        }
                    }
                }
            });

            View llShare = getView(R.id.ll_share);
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing needs a post URL, a listener and a share URL. Missing the first
                    // shows a toast, while missing either of the others returns silently.
                    if (TextUtils.isEmpty(discoveryDynamicEntity.getUrl())) {
                        AppToast.showShortText(mContext, "图片上传中，请稍后再试！");
                        return;
                    }
                    if (itemBtnClickListener == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(discoveryDynamicEntity.getShareUrl())) {
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("URL", discoveryDynamicEntity.getShareUrl());
                    // Only the first picture is sent as the share image. A post without pictures
                    // sends no IMG_URL key.
                    if (discoveryDynamicEntity.getPics() != null && !discoveryDynamicEntity.getPics().isEmpty()) {
                        map.put("IMG_URL", discoveryDynamicEntity.getPics().get(0).getImgUrl());
                    }
                    // An empty title or content is replaced with fixed default share text.
                    map.put("TITLE", TextUtils.isEmpty(discoveryDynamicEntity.getContentTitle()) ? "精彩内容分享给你" : discoveryDynamicEntity.getContentTitle());
                    map.put("CONTENT", TextUtils.isEmpty(discoveryDynamicEntity.getContent()) ? "有趣生活社交就来吧吧吗吗App社区" : discoveryDynamicEntity.getContent());
                    map.put("CONTENT_ID", "" + discoveryDynamicEntity.getId());
                    map.put("USER_ID", discoveryDynamicEntity.getUid());
                    itemBtnClickListener.onBtnClick(view, 4, position, map);
                }
            });
        }

        /**
         * Switches the praise icon between the one-shot SVGA animation and a static icon. It
         * resizes the view's existing LinearLayout params in place, so praiseSiv's parent must be
         * a LinearLayout.
         */
        private void initPraiseAnim(SVGAImageView imageView, DiscoveryDynamicEntity discoveryDynamicEntity) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (discoveryDynamicEntity.getPraise() && discoveryDynamicEntity.getNeedAnim()) {
                // The animation frame is 35dp wide and 35 * 1.375 = 48.125dp tall, with a -3dp
                // left margin. At density 3 that is 105 x 144 px.
                layoutParams.width = (int) (35 * refDimension);
                layoutParams.height = (int) (35 * refDimension * 1.375);
                layoutParams.leftMargin = (int) (-3 * refDimension);
                layoutParams.rightMargin = 0;
                SVGAParser parser = new SVGAParser(imageView.getContext());
                // Parsing is asynchronous. The view shows the animation when it completes, or the
                // static selected icon if parsing fails.
                parser.parse("praise.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        imageView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                        imageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        imageView.setImageResource(R.mipmap.discovery_card_praise_select);
                    }
                });
                if (discoveryDynamicEntity.getNeedAnim()) {
                    // Clearing needAnim makes the animation play once. Any later bind of this
                    // entity takes the static-icon branch.
                    discoveryDynamicEntity.setNeedAnim(false);
                }
            } else {
                // Static size is 22dp with 5dp margins on each side. The icon reflects the current
                // praise flag.
                layoutParams.width = (int) refDimension * 22;
                layoutParams.height = (int) (22 * refDimension);
                layoutParams.leftMargin = (int) refDimension * 5;
                layoutParams.rightMargin = (int) refDimension * 5;
                imageView.setImageResource(discoveryDynamicEntity.getPraise() ? R.mipmap.discovery_card_praise_select : R.mipmap.discovery_card_praise);
            }
        }

        /**
         * Rebuilds the topic chips on every bind from two freshly inflated copies of
         * view_topic_title. It also replaces topicTitleTv and topicVoteTitleTv with those new
         * views.
         */
        private void initTopicTitleView(DiscoveryDynamicEntity discoveryDynamicEntity) {
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_topic_title, null);
            topicTitleTv = contentView.findViewById(R.id.topicTitleTv);
            topicTitleTag = contentView.findViewById(R.id.topicTitleTag);

            LinearLayout voteContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_topic_title, null);
            topicVoteTitleTv = voteContentView.findViewById(R.id.topicTitleTv);
            topicVoteTitleTag = voteContentView.findViewById(R.id.topicTitleTag);
            ThemeEntity cates = discoveryDynamicEntity.getCates();
            if (cates != null) {
                topicTitleLl.setVisibility(View.VISIBLE);
                // The tags mark the two chips: 1 for the category chip and 2 for the viewpoint
                // chip.
                topicTitleTv.setTag(1);
                topicTitleTag.setImageResource(R.mipmap.topic_title_tag);
                topicTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.topic_title_arrow), null);
                topicVoteTitleTv.setTag(2);
                topicVoteTitleTag.setImageResource(R.mipmap.vote_topic_title_tag);
                topicVoteTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                // Removes the previous bind's chips before adding new ones, so recycled rows don't
                // pile up chips.
                topicTitleLl.removeAllViews();
                // The topic detail page leaves out the category chip and may show only the
                // viewpoint chip.
                if (showType != TYPE_TOPIC_DETAIL_SHOW) {
                    topicTitleLl.addView(contentView);
                    topicTitleTv.setText(cates.getTitle());
                    topicTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_FB4444));
                    contentView.setBackgroundResource(R.drawable.shape_fffff1eb_r);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentView.setLayoutParams(layoutParams);
                }

                // The viewpoint chip appears only when the entity has a title, shown after a "观点:
                // " prefix.
                if (!TextUtils.isEmpty(discoveryDynamicEntity.getTitle())) {
                    topicTitleLl.addView(voteContentView);
                    topicVoteTitleTv.setText("观点: " + discoveryDynamicEntity.getTitle());
                    topicVoteTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_1E1E1E));
                    voteContentView.setBackgroundResource(R.drawable.shape_ffeff0f2_r);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 10sp top margin separates the viewpoint chip from the category chip
                    // above it. On the topic detail page there is no chip above, so no margin is
                    // added.
                    if (showType != TYPE_TOPIC_DETAIL_SHOW) {
                        layoutParams.topMargin = (int) (10 * mContext.getResources().getDisplayMetrics().scaledDensity);
                    }
                    voteContentView.setLayoutParams(layoutParams);
                }
            } else {
                topicTitleLl.setVisibility(View.GONE);
            }
            int childCount = topicTitleLl.getChildCount();
            // With only one chip, the container background is cleared.
            if (childCount == 1) {
                topicTitleLl.setBackgroundResource(0);
            }
        }

        /**
         * Shows the voice player with its duration and hides the text. For example, 12 becomes
         * "12〃".
         */
        private void showVoiceView(DiscoveryDynamicEntity discoveryDynamicEntity) {
            voiceRl.setVisibility(View.VISIBLE);
            expandTextLayout.setVisibility(View.GONE);
            audioPlayTimeTv.setText(String.format("%d〃", discoveryDynamicEntity.getAudioTime()));
            voiceRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics position label depends on the page. The introduce page matches
                    // no branch and logs nothing.
                    if (showType == TYPE_DISCOVER_RECOMMEND_SHOW) {
                        MobAgentUtils.addAgent(mContext, 3, "discover_feed_voice_check", new Pair<String, String>("position", "推荐频道"));
                    } else if (showType == TYPE_DISCOVER_FOLLOW_SHOW) {
                        MobAgentUtils.addAgent(mContext, 3, "discover_feed_voice_check", new Pair<String, String>("position", "关注频道"));
                    } else if (showType == TYPE_DISCOVER_NEWEST_SHOW) {
                        MobAgentUtils.addAgent(mContext, 3, "discover_feed_voice_check", new Pair<String, String>("position", "最新频道"));
                    } else if (showType == TYPE_TOPIC_DETAIL_SHOW) {
                        MobAgentUtils.addAgent(mContext, 3, "discover_feed_voice_check", new Pair<String, String>("position", "详情页"));
                    } else if (showType == TYPE_DISCOVER_DETAIL_SHOW) {//个人主页
                        MobAgentUtils.addAgent(mContext, 3, "discover_feed_voice_check", new Pair<String, String>("position", "个人主页"));
                    }
                    // Playback is handed to the shared SoundPlayerManager with audioPlayIv as its
                    // indicator. The start, complete and error callbacks do nothing here.
                    SoundPlayerManager.getInstance().playRemoteRecorder(audioPlayIv, discoveryDynamicEntity.getAudioUrl(), new SoundPlayerManager.PlaySoundListener() {
                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playComplete() {

                        }

                        @Override
                        public void playError() {

                        }
                    });
                }
            });
        }

        /**
         * Shows the expandable text and hides the voice player.
         */
        private void showTextContentView(DiscoveryDynamicEntity discoveryDynamicEntity, int position) {
            expandTextLayout.setVisibility(View.VISIBLE);
            voiceRl.setVisibility(View.GONE);
            String content = discoveryDynamicEntity.getContent();
            // mCollapsedStatus and position are passed together, so the expand state is stored per
            // data index in the adapter-wide map.
            expandTextLayout.setText(content, mCollapsedStatus, position);
            // A tap on the text opens the detail page with code 1 and the post URL, the same as a
            // tap on the title.
            expandTextLayout.setOnContentClickListener(() -> {
                LogUtil.d("jumpTopicDetail");
                itemBtnClickListener.onBtnClick(null, 1, position, discoveryDynamicEntity.getUrl());
            });
        }

        /**
         * Picks the media block from the pics list. If there are none, the whole gallery frame is
         * hidden.
         */
        private void showVideoOrImgView(DiscoveryDynamicEntity discoveryDynamicEntity) {
            rvGallery.setHasFixedSize(true);
            if (discoveryDynamicEntity.getPics() == null || discoveryDynamicEntity.getPics().size() <= 0) {
                galleryFl.setVisibility(View.GONE);
                return;
            }
            galleryFl.setVisibility(View.VISIBLE);
            // A single picture that has a video URL becomes an inline video player. Every other
            // case uses the grid.
            if (discoveryDynamicEntity.getPics().size() == 1 && !TextUtils.isEmpty(discoveryDynamicEntity.getPics().get(0).getVideoUrl())) {
                showSingleVideo(discoveryDynamicEntity);
            } else {
                rvGallery.setVisibility(View.VISIBLE);
                jzVideo.setVisibility(View.GONE);
                photoAlbumRl.setVisibility(View.GONE);
                familyBookRl.setVisibility(View.GONE);
                // Column count follows the picture count: 1 gives 1 column, 2 gives 2, and 3 or
                // more give 3.
                if (discoveryDynamicEntity.getPics().size() == 1) {
                    rvGallery.setLayoutManager(new GridLayoutManager(mContext, 1));
                } else if (discoveryDynamicEntity.getPics().size() == 2) {
                    rvGallery.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else {
                    rvGallery.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
                // The adapter gets the picture count minus three: 5 pictures give 2, and 2
                // pictures give -1. Only the first three pictures are passed as data.
                GalleryAdapter galleryAdapter = new GalleryAdapter(mContext, discoveryDynamicEntity.getPics().size() - 3);
                rvGallery.setAdapter(galleryAdapter);
                galleryAdapter.setDataList(discoveryDynamicEntity.getPics().size() <= 3 ? discoveryDynamicEntity.getPics() : discoveryDynamicEntity.getPics().subList(0, 3));
                galleryAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // isHomebook 2 opens the entity's video URL in a web page instead of the
                        // previewer.
                        if (discoveryDynamicEntity.getIsHomebook() == 2) {
                            WebStartController.startWeb(mContext, discoveryDynamicEntity.getVideoUrl(), false, true);
                        } else {
                            // The preview list holds every picture, not just the three shown, and
                            // opens at the tapped index. Video entries carry the video URL with
                            // the image as cover.
                            ArrayList<PreviewBean> list = new ArrayList<>();
                            for (ImgEntity bean : discoveryDynamicEntity.getPics()) {
                                if (!TextUtils.isEmpty(bean.getVideoUrl())) {
                                    list.add(new PreviewBean(bean.getVideoUrl(), null, bean.getImgUrl(), "", ""));
                                } else {
                                    list.add(new PreviewBean(bean.getImgUrl(), null, ""));
                                }
                            }
                            PreviewActivity.startSelf(view.getContext(), list, position);
                        }
                    }
                });
            }
        }

        /**
         * Sets up the inline video: source, muted playback, aspect-correct size, cover image,
         * click-to-preview, looping and rounded corners.
         */
        private void showSingleVideo(DiscoveryDynamicEntity discoveryDynamicEntity) {
            jzVideo.setVisibility(View.VISIBLE);
            photoAlbumRl.setVisibility(View.GONE);
            familyBookRl.setVisibility(View.GONE);
            rvGallery.setVisibility(View.GONE);
            String imgUrl = discoveryDynamicEntity.getPics().get(0).getImgUrl();
            String videoUrl = discoveryDynamicEntity.getPics().get(0).getVideoUrl();
            Uri uri = Uri.parse(imgUrl);
            // The image URL's w and h query parameters give the starting video size.
            String video_width = uri.getQueryParameter("w");
            String video_height = uri.getQueryParameter("h");
            AlbumFile albumFile;
            // A non-http video URL is first looked up as a local media id. When found, it plays
            // the local file path and takes the file's size, with 720 x 1280 used if either side
            // is 0.
            if (!videoUrl.contains("http") && (albumFile = MediaQuery.findById(mContext, videoUrl)) != null) {
                videoUrl = albumFile.getPath();
                jzVideo.setUp(videoUrl, "");
                if (albumFile.getWidth() == 0 || albumFile.getHeight() == 0) {
                    albumFile.setWidth(720);
                    albumFile.setHeight(1280);
                }
                video_width = String.valueOf(albumFile.getWidth());
                video_height = String.valueOf(albumFile.getHeight());
            } else if (videoUrl.startsWith("http")) {
                // Remote videos play through VideoCacheManager's proxy URL, not the original URL.
                String proxyUrl = VideoCacheManager.getInstance().getProxy(mContext).getProxyUrl(videoUrl);
                jzVideo.setUp(proxyUrl, "");
            } else {
                jzVideo.setUp(videoUrl, "");
            }
            jzVideo.setPlayVoice(false);
            int mWidth = 720;
            int mHeigth = 1280;
            // Integer.parseInt throws on a non-numeric w or h, so these must be plain integers
            // when present. If a value is missing or zero, the 720 x 1280 default is kept.
            if (!TextUtils.isEmpty(video_width)) {
                mWidth = Integer.parseInt(video_width);
            }
            if (!TextUtils.isEmpty(video_height)) {
                mHeigth = Integer.parseInt(video_height);

            }
            if (mWidth == 0 || mHeigth == 0) {
                mWidth = 720;
                mHeigth = 1280;
            }
            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            // The width is fixed at 260 scaled units and the height keeps the video's ratio. With
            // w=1080, h=1920 and scaledDensity 3, the width is 780 px and the height is 1920 /
            // 1080 * 780 = 1386 px.
            float viewWidth = 260 * scaledDensity;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jzVideo.getLayoutParams();
            layoutParams.width = (int) viewWidth;
            layoutParams.height = (int) (1.0f * mHeigth / mWidth * viewWidth);

            Bitmap thumbnail = null;
            // Only when there is no cover image URL is a thumbnail taken from the video itself.
            // Glide then loads whichever one is set.
            if (TextUtils.isEmpty(imgUrl)) {
                thumbnail = ThumbnailUtil.getThumbnailForVideo(videoUrl);
            }
            jzVideo.setThumbRadius((int) (5 * mContext.getResources().getDisplayMetrics().scaledDensity));
            GlideUtil.loadImageFitCenter(mContext, TextUtils.isEmpty(imgUrl) ? thumbnail : imgUrl, jzVideo.thumbImageView, R.mipmap.default_img, R.mipmap.default_img);
            // A tap outside the player controls opens the previewer at index 0 with all pictures,
            // and returns true to consume the tap.
            jzVideo.setOnBlankClickListener(new OnBlankClickListener() {
                @Override
                public boolean onClick(View v) {
                    ArrayList<PreviewBean> list = new ArrayList<>();
                    for (ImgEntity bean : discoveryDynamicEntity.getPics()) {
                        if (!TextUtils.isEmpty(bean.getVideoUrl())) {
                            list.add(new PreviewBean(bean.getVideoUrl(), null, bean.getImgUrl(), "", ""));
                        } else {
                            list.add(new PreviewBean(bean.getImgUrl(), null, ""));
                        }
                    }
                    PreviewActivity.startSelf(v.getContext(), list, 0);
                    return true;
                }
            });
            jzVideo.setPlayProgressListener(new CustomJzvdStd.PlayProgressListener() {
                @Override
                public void onProgress(int curPosition, long duration, long position) {

                }

                @Override
                public void onStartPlay() {
                    // Starting the video stops any voice clip the SoundPlayerManager is playing,
                    // so the two don't play at once.
                    SoundPlayerManager.getInstance().stopCurrentPlay();
                }

                @Override
                public void onPausePlay() {

                }

                @Override
                public void onCompleted() {
                    // When the video ends, startVideo is called again, so playback restarts.
                    jzVideo.startVideo(false);
                }
            });

            float densityScale = scaledDensity;
            // Clips the player to a rectangle with 5-scaled-unit rounded corners. The outline
            // reads the view's size at draw time, so it follows the height set above.
            jzVideo.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 5 * densityScale);
                }
            });
            jzVideo.setClipToOutline(true);
        }

        /**
         * Shows the family-book cover in place of other media. The cover comes from
         * getHomebookCoverUrl at 260 scaled units wide, and a tap opens getHomeUrl in a web page.
         */
        private void showFamilyBook(DiscoveryDynamicEntity discoveryDynamicEntity) {
            galleryFl.setVisibility(View.VISIBLE);
            rvGallery.setVisibility(View.GONE);
            jzVideo.setVisibility(View.GONE);
            familyBookRl.setVisibility(View.VISIBLE);
            photoAlbumRl.setVisibility(View.GONE);

            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            int mWidth = (int) (260 * scaledDensity);
            ImgEntity imgEntity = new ImgEntity();
            imgEntity.setImgUrl(discoveryDynamicEntity.getHomebookCoverUrl());
            GalleryUtil.loadImage(mContext, imgEntity, familyBookRl, familyBookIv, familyBookPlayIv, mWidth, 1);

            familyBookRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebStartController.startWeb(mContext, discoveryDynamicEntity.getHomeUrl(), false, true);
                }
            });
        }

        /**
         * Same as showFamilyBook but for the photo album block. It also sets the title with a "
         * 影集" suffix and always shows the play icon after the image is loaded.
         */
        private void showPhotoAlbum(DiscoveryDynamicEntity discoveryDynamicEntity) {
            galleryFl.setVisibility(View.VISIBLE);
            rvGallery.setVisibility(View.GONE);
            jzVideo.setVisibility(View.GONE);
            familyBookRl.setVisibility(View.GONE);
            photoAlbumRl.setVisibility(View.VISIBLE);
            photoAlbumTitleTv.setText(discoveryDynamicEntity.getContentTitle() + " 影集");

            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            int mWidth = (int) (260 * scaledDensity);
            ImgEntity imgEntity = new ImgEntity();
            imgEntity.setImgUrl(discoveryDynamicEntity.getHomebookCoverUrl());
            GalleryUtil.loadImage(mContext, imgEntity, photoAlbumRl, photoAlbumIv, photoAlbumPlayIv, mWidth, 1);
            photoAlbumPlayIv.setVisibility(View.VISIBLE);

            photoAlbumRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebStartController.startWeb(mContext, discoveryDynamicEntity.getHomeUrl(), false, true);
                }
            });
        }

        /**
         * Shows the inline comment preview only when the entity has a non-empty comment list.
         * Otherwise the view is hidden.
         */
        private void showCommenList(DiscoveryDynamicEntity discoveryDynamicEntity, int position) {
            if (discoveryDynamicEntity == null || discoveryDynamicEntity.getComments() == null || discoveryDynamicEntity.getComments().getList() == null || discoveryDynamicEntity.getComments().getList().size() == 0) {
                dynamicCommenView.setVisibility(View.GONE);
            } else {
                dynamicCommenView.setVisibility(View.VISIBLE);
                dynamicCommenView.setTotalComment(discoveryDynamicEntity.getComments().getTotal());
                dynamicCommenView.setDatas(discoveryDynamicEntity.getComments().getList());
                dynamicCommenView.setPageType(showType);
                dynamicCommenView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        // Reads the list again at tap time and uses the tapped index.
                        List<CommentEntity> list = discoveryDynamicEntity.getComments().getList();
                        CommentEntity commentEntity = list.get(index);
                        String toUid = commentEntity.getUid();
                        // Comments with an empty uid or a uid of "0" can't be replied to, so the
                        // tap is ignored.
                        if (itemBtnClickListener == null || TextUtils.isEmpty(toUid) || "0".equals(toUid)) {
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        // Sends code 3, the same code as the comment button, with reply details
                        // added. The comment id goes under both comment_id and commentsId.
                        map.put("comment_id", list.get(index).getCommentId());
                        map.put("commentsId", list.get(index).getCommentId());
                        map.put("CONTENT_ID", String.valueOf(discoveryDynamicEntity.getId()));
                        map.put("touid", toUid);
                        map.put("toUidNickname", commentEntity.getUidNickname());
                        map.put("toUidAvatar", commentEntity.getUidAvatar());
                        map.put("isReplyComment", "true");
                        itemBtnClickListener.onBtnClick(view, 3, position, map);
                    }
                });
                // "More comments" opens the post detail by URL with code 1, the same as a title
                // tap.
                dynamicCommenView.setMoreCommentClickListener(v -> itemBtnClickListener.onBtnClick(v, 1, position, discoveryDynamicEntity.getUrl()));
            }
        }

        private boolean isVideo(List<ImgEntity> list) {
            boolean isVideo = false;
            ImgEntity imgEntity = list.get(0);
            String url = imgEntity.getImgUrl();
            if (url != null && url.startsWith("http")) {
                isVideo = !TextUtils.isEmpty(imgEntity.getVideoUrl());
            } else {
                AlbumFile albumFileCur = MediaQuery.findById(mContext, url);
                if (albumFileCur != null && albumFileCur.getMediaType() == 2) {
                    isVideo = true;
                }
            }
            return isVideo;
        }
    }

    /**
     * Row for a vote topic. VoteTopicView draws the card, and this holder only forwards its
     * events.
     */
    public class VoteViewHolder extends SuperViewHolder {
        public VoteViewHolder(View itemView) {
            super(itemView);
        }

        public VoteTopicView mVoteTopicView;

        public void bindData(DiscoveryDynamicEntity entity) {
            mVoteTopicView = getView(R.id.voteTopicView);
            // A vote choice is sent as code 7 with vote_type "2". The index is looked up with
            // indexOf at tap time, not at bind time.
            mVoteTopicView.init(entity, new VoteTopicView.OnClickVoteListener() {
                @Override
                public void onClick(String id, String item) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("topicId", String.valueOf(entity.getId()));
                    map.put("itemId", id);
                    map.put("topic_item_name", item);
                    map.put("topic_title", entity.getTitle());
                    map.put("vote_type", "2");
                    itemBtnClickListener.onBtnClick(null, 7, getDataList().indexOf(entity), map);
                }
            });
            // A tap on the card outside a choice opens the topic with code 6 and the entity.
            mVoteTopicView.setOnClickListener(view -> itemBtnClickListener.onBtnClick(view, 6, getDataList().indexOf(entity), entity));
        }
    }

    /**
     * Row for a two-sided PK topic. It needs at least two items, with index 0 as the agree side
     * and index 1 as the disagree side.
     */
    public class PkViewHolder extends SuperViewHolder {
        public PkViewHolder(View itemView) {
            super(itemView);
        }

        public PkTopicView mPkTopicView;

        public void bindData(DiscoveryDynamicEntity entity) {
            mPkTopicView = getView(R.id.pkTopicView);
            if (entity.getItems() != null) {
                final VoteEntity agreeEntity = entity.getItems().get(0);
                final VoteEntity disAgreeEntity = entity.getItems().get(1);
                final int agreeVoteNum = agreeEntity.voteNum;
                final int disAgreeVoteNum = disAgreeEntity.voteNum;
                // Both labels start as "赞同". After a vote, only the side whose id matches
                // getVotedItemId shows "已赞同".
                String agreeStatus = "赞同";
                String disAgreeStatus = "赞同";
                if (entity.isVoted()) {
                    agreeStatus = agreeEntity.id.equals(String.valueOf(entity.getVotedItemId())) ? "已赞同" : "赞同";
                    disAgreeStatus = disAgreeEntity.id.equals(String.valueOf(entity.getVotedItemId())) ? "已赞同" : "赞同";
                }
                // A chained builder sets the title, the vote listener, both sides' data and the
                // progress bar. The total is agree plus disagree, for example 30 + 10 = 40 with
                // the agree share at 30.
                mPkTopicView.init().setTopicTitle(entity.getTitle()).addListener(new PkTopicView.PkTopicListener() {
                    @Override
                    public void onVotePk(String id) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("topicId", String.valueOf(entity.getId()));
                        map.put("itemId", id);
                        map.put("topic_title", entity.getTitle());
                        // Fills in the chosen side's item name. Any id other than the agree side's
                        // is treated as the disagree side.
                        if (id.equals(agreeEntity.id)) {
                            map.put("topic_item_name", agreeEntity.item);
                        } else {
                            map.put("topic_item_name", disAgreeEntity.item);
                        }
                        // PK votes use the same code 7 as vote cards, but vote_type "3".
                        map.put("vote_type", "3");
                        itemBtnClickListener.onBtnClick(null, 7, getDataList().indexOf(entity), map);
                    }
                }).setAgreeData(agreeEntity.id, agreeVoteNum, agreeEntity.item, agreeStatus, entity.isVoted()).setDisAgreeData(disAgreeEntity.id, disAgreeVoteNum, disAgreeEntity.item, disAgreeStatus, entity.isVoted()).setProgressData(agreeVoteNum + disAgreeVoteNum, agreeVoteNum, disAgreeVoteNum);
                mPkTopicView.setOnClickListener(view -> itemBtnClickListener.onBtnClick(view, 6, getDataList().indexOf(entity), entity));
            }
        }
    }

    /**
     * Card suggesting a topic: thumbnail, title, description and participant count.
     */
    public class LikeTopicViewHolder extends SuperViewHolder {
        public LikeTopicViewHolder(View itemView) {
            super(itemView);
        }

        public RelativeLayout likeTopicRl;
        public RelativeLayout discoveryTopicRl;
        public MaskProgressImageView discoverTopicLeftIv;
        public TextView discoverTopicTitleTv;
        public TextView discoverTopicDescIv;
        public TextView discoverTopicBottomTv;

        public void bindData(DiscoveryDynamicEntity discoveryDynamicEntity) {
            likeTopicRl = getView(R.id.likeTopicRl);
            discoveryTopicRl = getView(R.id.discoveryTopicRl);
            discoverTopicLeftIv = getView(R.id.discoverTopicLeftIv);
            discoverTopicTitleTv = getView(R.id.discoverTopicTitleTv);
            discoverTopicDescIv = getView(R.id.discoverTopicDescIv);
            discoverTopicBottomTv = getView(R.id.discoverTopicBottomTv);
            GlideUtil.loadIcon(mContext, discoveryDynamicEntity.getThumbnail(), discoverTopicLeftIv, R.mipmap.default_img);
            discoverTopicTitleTv.setText(discoveryDynamicEntity.getTitle());
            discoverTopicDescIv.setText(discoveryDynamicEntity.getContent());
            // Appends a participants suffix to the discussion count, for example 12 becomes
            // "12人参与话题 >".
            discoverTopicBottomTv.setText(discoveryDynamicEntity.getDiscussions() + "人参与话题 >");
            // The outer card sends code 9 and the inner topic area sends code 6, both with the
            // entity. Each checks for a missing listener.
            likeTopicRl.setOnClickListener(v -> {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onBtnClick(v, 9, getDataList().indexOf(discoveryDynamicEntity), discoveryDynamicEntity);
                }
            });

            discoveryTopicRl.setOnClickListener(v -> {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onBtnClick(v, 6, getDataList().indexOf(discoveryDynamicEntity), discoveryDynamicEntity);
                }
            });
        }
    }
}
