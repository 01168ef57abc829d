/*
 * Binds short-video feed entries into list rows. Each row has a player, a blurred preview
 * backdrop, the author's avatar and follow button, a praise count with animation, a collapsible
 * comment summary, and share, topic and title actions. Row view types come from each entity's
 * getType, while header and footer positions are left to the base adapter. Most taps are forwarded
 * to an ItemBtnClickListener with an action code (1 title, 2 praise, 3 comments, 4 share, 6 topic,
 * 8 follow), the position and a payload. The praise and follow handlers first update the entity
 * and the views here. Playback start and pause go to the OnScanVideoListener, and the comment view
 * receives the sound listener given to addListener.
 */
package com.gallevex.adapter.discovery;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.component.activity.DiscoveryHomePageActivity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.ui.widget.CustomJzvdStd;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.ThumbnailUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.view.BlurringView;
import com.gallevex.view.DiscoveryVideoCommentView;
import com.gallevex.view.DiscoveryVideosJzvdStd;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.gallevex.widget.round.RoundRectImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频-适配器
 */
public class DiscoveryVideosAdapter extends ListBaseAdapter<DiscoveryDynamicEntity> {
    public String TAG = DiscoveryVideosAdapter.class.getSimpleName();

    public ItemBtnClickListener mListener;
    public OnScanVideoListener mScanVideoListener;
    public SoundPlayerManager.PlaySoundListener mSoundListener;
    /**
     * Time of the last accepted praise tap. It is shared by all rows, so the debounce window
     * applies across the whole list, not per item.
     */
    public long clickTime;

    public DiscoveryVideosAdapter(Context context) {
        super(context);
        // Number of pixels in one dp on this display. For example, at density 3.0 it is 3.0, so
        // the 42 dp praise icon becomes 126 px.
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }

    /**
     * All three listeners are replaced together. The sound listener is annotated non-null because
     * it is handed straight to each comment view.
     */
    public void addListener(ItemBtnClickListener listener, OnScanVideoListener scanListener, @NonNull SoundPlayerManager.PlaySoundListener soundListener) {
        mListener = listener;
        mScanVideoListener = scanListener;
        mSoundListener = soundListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position) || isFooter(position)) {
            return super.getItemViewType(position);
        }
        // Header views come before the data, so their count is subtracted. With one header,
        // adapter position 1 maps to data index 0.
        int adjPosition = position - mHeaderViews.size();
        final int size = getDataList().size();
        int itemCount = getItemCount();
        LogUtil.d(TAG + " Position: " + position + " adjPosition: " + adjPosition +" size: "+ size + " itemCount: "+itemCount);
        // The entity's own type is returned. onCreateViewHolder inflates the video layout for any
        // type that is neither a header type nor 10001.
        return getDataList().get(adjPosition).getType();
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView videoPreviewIv = (ImageView) holder.getView(R.id.videoPreviewIv);
        BlurringView blurringView = (BlurringView) holder.getView(R.id.blurringView);
        DiscoveryVideosJzvdStd jzVideo = (DiscoveryVideosJzvdStd) holder.getView(R.id.jzVideo);
        RelativeLayout rightViewRl = (RelativeLayout) holder.getView(R.id.rightViewRl);
        FrameLayout commenExpandFl = (FrameLayout) holder.getView(R.id.commenExpandFl);
        ImageView commenExpandIv = (ImageView) holder.getView(R.id.commenExpandIv);
        LinearLayout commenExpandLl = (LinearLayout) holder.getView(R.id.commenExpandLl);
        LinearLayout praiseLl = (LinearLayout) holder.getView(R.id.praiseLl);
        TextView praiseTv = (TextView) holder.getView(R.id.praiseTv);
        LinearLayout topicTitleLl = (LinearLayout) holder.getView(R.id.topicTitleLl);
        TextView topicTitleTv = (TextView) holder.getView(R.id.topicTitleTv);
        TextView discoveryTitleTv = (TextView) holder.getView(R.id.discoveryTitleTv);
        TextView commenTv = (TextView) holder.getView(R.id.commenTv);
        TextView shareTv = (TextView) holder.getView(R.id.shareTv);
        ImageView headerIv = (RoundRectImageView) holder.getView(R.id.headerIv);
        ImageView followAddIv = (ImageView) holder.getView(R.id.followAddIv);
        SVGAImageView praiseSvgView = (SVGAImageView) holder.getView(R.id.praiseSvgView);
        DiscoveryVideoCommentView commenContainerLl = (DiscoveryVideoCommentView) holder.getView(R.id.commenContainerLl);  //评论列表

        DiscoveryDynamicEntity entity = getDataList().get(position);
        // The follow button is shown only when the entry has an author uid that is not the current
        // user's and the author is not already followed. In every other case it is INVISIBLE and
        // keeps its space.
        if (!TextUtils.isEmpty(entity.getUid()) && !entity.getUid().equals(UserConfigs.getInstance().getUid())) {
            followAddIv.setVisibility(View.VISIBLE);
            if (!entity.isFollow()) {
                followAddIv.setImageResource(R.mipmap.follow_add);
            } else {
                followAddIv.setVisibility(View.INVISIBLE);
            }
        } else {
            followAddIv.setVisibility(View.INVISIBLE);
        }
        GlideUtil.loadIcon(mContext, entity.getAvatar(), headerIv);
        praiseTv.setText(String.valueOf(entity.getPraiseNum()));

        if (!TextUtils.isEmpty(entity.getTitle())) {
            topicTitleLl.setVisibility(View.VISIBLE);
            topicTitleTv.setText(entity.getTitle());
        } else {
            topicTitleLl.setVisibility(View.GONE);
        }
        commenTv.setText(String.valueOf(entity.getComments().getTotal()));
        shareTv.setText(String.valueOf(entity.getShareNum()));

        discoveryTitleTv.setText(entity.getContentTitle());
        String url = entity.getVideoUrl();
        String imgUrl = entity.getImgUrl();

        // The player is set up with the video URL and an empty title.
        jzVideo.setUp(url, "");
        Bitmap bitmap = null;
        // A frame is extracted from the video only when there is no cover image URL. Otherwise
        // bitmap stays null and is never used.
        if (TextUtils.isEmpty(imgUrl)) {
            bitmap = ThumbnailUtil.getThumbnailForVideo(url);
        }
        // The player thumbnail loads the cover URL when present and the extracted bitmap
        // otherwise, with the same placeholder for loading and error.
        GlideUtil.loadImageFitCenter(mContext, !TextUtils.isEmpty(imgUrl) ? imgUrl : bitmap, jzVideo.thumbImageView, R.mipmap.default_img, R.mipmap.default_img);
        if (!TextUtils.isEmpty(imgUrl)) {
            // The blur source is attached only in the load callback, so the blurring view redraws
            // from the preview once its image has arrived.
            GlideUtil.loadIcon(mContext, imgUrl, videoPreviewIv, R.mipmap.default_img, new GlideUtil.OnLoadCallback() {
                @Override
                public void callback(Bitmap resource) {
                    blurringView.setBlurredView(videoPreviewIv);
                    blurringView.postInvalidate();
                }
            });
        } else {
            // The bitmap is set synchronously here, so the blur can be attached and redrawn right
            // away.
            videoPreviewIv.setImageBitmap(bitmap);
            blurringView.setBlurredView(videoPreviewIv);
            blurringView.invalidate();
        }

        jzVideo.setPlayProgressListener(new CustomJzvdStd.PlayProgressListener() {
            @Override
            public void onStartPlay() {
                if (mScanVideoListener != null) {
                    // getVideoUri returns the URL unchanged, so the listener receives the same
                    // string the player was set up with.
                    mScanVideoListener.startPlay(getVideoUri(url));
                }
            }

            @Override
            public void onPausePlay() {
                if (mScanVideoListener != null) {
                    mScanVideoListener.stopPlay(getVideoUri(url));
                }
            }

            @Override
            public void onCompleted() {
                // When a video finishes, it is started again. The argument is true only when
                // SoundPlayerManager reports that nothing is playing.
                jzVideo.startVideo(!SoundPlayerManager.getInstance().isPlaying());
            }

            @Override
            public void onProgress(int i, long l, long l1) {

            }
        });

        // The comment list and its expand arrow appear only when the entry has at least one
        // comment.
        if (entity.getComments().getTotal() > 0) {
            commenContainerLl.setVisibility(View.VISIBLE);
            commenExpandIv.setVisibility(View.VISIBLE);
            commenContainerLl.bindData(entity.getComments(), mSoundListener);
        } else {
            commenExpandIv.setVisibility(View.GONE);
            commenContainerLl.setVisibility(View.GONE);
        }
        initPraiseAnim(praiseSvgView, entity);

        headerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoveryHomePageActivity.startSelf(mContext, entity.getUid(), entity.getLifeShowName(), entity.getAvatar(), entity.isFollow());
            }
        });

        commenExpandFl.setOnClickListener(view -> {
            // A positive translationY means the comment panel is pushed down. The panel then
            // slides back to 0 over 300 ms, the arrow resets and the right-hand column reappears.
            // Otherwise the panel slides down by the comment list's height, the arrow turns 180
            // degrees and the column is hidden. Each direction logs its own analytics event.
            if (commenExpandLl.getTranslationY() > 0) {
                MobAgentUtils.addAgent(mContext,3,"discover_video_show_menu");
                ObjectAnimator animator = ObjectAnimator.ofFloat(commenExpandLl, "translationY", commenContainerLl.getHeight(), 0);
                animator.setDuration(300);
                animator.start();
                commenExpandIv.setRotation(0);
                rightViewRl.setVisibility(View.VISIBLE);
            } else {
                MobAgentUtils.addAgent(mContext,3,"discover_video_2hide_menu");
                ObjectAnimator animator = ObjectAnimator.ofFloat(commenExpandLl, "translationY", 0, commenContainerLl.getHeight());
                animator.setDuration(300);
                animator.start();
                commenExpandIv.setRotation(180);
                rightViewRl.setVisibility(View.GONE);
            }
        });

        followAddIv.setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("CONTENT_ID", entity.getId() + "");
            params.put("FOLLOW_UID", entity.getUid());
            // The follow flag is flipped and the button hidden before the listener is told, so the
            // row reflects the change at once. The payload carries CONTENT_ID and FOLLOW_UID.
            entity.setFollow(!entity.isFollow());
            followAddIv.setVisibility(View.INVISIBLE);
            mListener.onBtnClick(view, 8, position, params);
        });

        holder.getView(R.id.shareTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is skipped when there is no share URL. The first picture becomes IMG_URL
                // when pictures exist, and the fixed Chinese strings fill in an empty title or
                // content.
                if (TextUtils.isEmpty(entity.getShareUrl())) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("URL", entity.getShareUrl());
                if (entity.getPics() != null && !entity.getPics().isEmpty()) {
                    params.put("IMG_URL", entity.getPics().get(0).getImgUrl());
                }
                params.put("TITLE", TextUtils.isEmpty(entity.getContentTitle()) ? "精彩内容分享给你" : entity.getContentTitle());
                params.put("CONTENT", TextUtils.isEmpty(entity.getContent()) ? "有趣生活社交就来悦享App社区" : entity.getContent());
                params.put("CONTENT_ID", entity.getId() + "");
                params.put("USER_ID", entity.getUid());
                if (mListener != null) {
                    mListener.onBtnClick(v, 4, position, params);
                }
            }
        });
        holder.getView(R.id.commenTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Action 3 carries the entry's URL string rather than a map.
                    mListener.onBtnClick(v, 3, position, entity.getUrl());
                }
            }
        });


        praiseLl.setOnClickListener(view -> {
            // Until the user has set a display name (getIsEditLifeShowName is false), nothing
            // changes locally. The listener gets action 2 with null params instead of praise data.
            if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
                if (mListener != null) {
                    mListener.onBtnClick(view, 2, position, null);
                }
                return;
            }
            long timeMillis = System.currentTimeMillis();
            // This is a 500 ms debounce. With taps at 1000, 1300 and 1600 ms, the second is
            // ignored and the third is accepted, since 1600 − 1000 = 600. clickTime moves only
            // when a tap is accepted.
            if (timeMillis - clickTime > 500) {
                clickTime = timeMillis;
                // The local praise toggle and count change happen only when a listener is
                // registered.
                if (mListener != null) {
                    LogUtil.d("onClickPosition: " + position);
                    Map<String, String> params = new HashMap<>();
                    // PRARISE_STATUS records the praise state from before the toggle below.
                    params.put("PRARISE_STATUS", entity.getPraise() + "");
                    params.put("CONTENT_ID", entity.getId() + "");
                    DiscoveryDynamicEntity dynamicEntity = getDataList().get(position);
                    // The praise state flips and the count moves with it. For example, an
                    // unpraised entry with 10 becomes praised with 11, and needAnim is set so
                    // initPraiseAnim plays the animation once.
                    dynamicEntity.setPraise(!dynamicEntity.getPraise());
                    if (dynamicEntity.getPraise()) {
                        dynamicEntity.setNeedAnim(true);
                    }
                    dynamicEntity.setPraiseNum(dynamicEntity.getPraise() ? dynamicEntity.getPraiseNum() + 1 : dynamicEntity.getPraiseNum() - 1);
                    initPraiseAnim(praiseSvgView, entity);
                    praiseTv.setText(String.valueOf(entity.getPraiseNum()));

                    mListener.onBtnClick(view, 2, position, params);
                }
            }
        });
        topicTitleLl.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onBtnClick(view, 6, position, entity);
            }
        });
        discoveryTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title with no URL shows a toast instead of sending action 1.
                if (TextUtils.isEmpty(entity.getUrl())) {
                    AppToast.showShortText(mContext, "图片上传中，请稍后再试！");
                    return;
                }
                if (mListener != null) {
                    mListener.onBtnClick(v, 1, position, entity.getUrl());
                }
            }
        });
    }

    /**
     * When the entry is praised and flagged for animation, the icon is sized to 42 dp with no
     * padding and the bundled SVGA asset is parsed and played once. If parsing fails, the static
     * praised image is shown instead. needAnim is cleared as soon as parsing is requested, so
     * later rebinds show the static icon. In all other cases the icon is 42 dp with 3 dp padding
     * and shows the praised or unpraised image.
     */
    private void initPraiseAnim(SVGAImageView svgaImageView, DiscoveryDynamicEntity entity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) svgaImageView.getLayoutParams();
        if (entity.getPraise() && entity.getNeedAnim()) { //设置播放动画
            layoutParams.width = (int) (refDimension * 42);
            layoutParams.height = (int) (refDimension * 42);
            svgaImageView.setPadding(0, 0, 0, 0);
            SVGAParser parser = new SVGAParser(svgaImageView.getContext());
            parser.parse("videos_praise.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.setLoops(1);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    svgaImageView.setImageResource(R.mipmap.video_commen_praise_click);
                }
            });
            if (entity.getNeedAnim()) {
                entity.setNeedAnim(false);
            }
        } else {
            layoutParams.width = (int) (refDimension * 42);
            layoutParams.height = (int) (refDimension * 42);
            svgaImageView.setPadding((int) (refDimension * 3), (int) (refDimension * 3), (int) (refDimension * 3), (int) (refDimension * 3));
            svgaImageView.setImageResource(entity.getPraise() ? R.mipmap.video_commen_praise_click : R.mipmap.video_commen_praise);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private String getVideoUri(String videoUrl) {
        return videoUrl;
    }

    public interface OnScanVideoListener {
        void startPlay(String videoUri);

        void stopPlay(String videoUri);
    }

    /**
     * Set once in the constructor and used only to scale the praise icon's size and padding.
     */
    public final float refDimension;

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Header types and view type 10001 are created by the base adapter. Every other type
        // inflates the video layout against the parent without attaching it, so its layout params
        // are resolved for the list.
        if (isHeaderType(i) || i == 10001) {
            return super.onCreateViewHolder(viewGroup, i);
        } else {
            return new SuperViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discovery_videos, viewGroup, false));
        }
    }
}
