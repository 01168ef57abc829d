/*
 * Renders a content-type feed entry as a card. The constructor looks up every child view once and
 * creates the header and comment/praise managers. bindItem then fills these views from the item's
 * DynamicEntity and its ContentStruct payload. Each optional section (text, voice clip, image
 * grid, tags, make-album action, share button) is shown or hidden depending on whether its data is
 * present. Click handlers close over the entity and payload to log analytics events and open
 * previews, detail pages or web pages. A new GalleryAdapter is created and stored whenever the
 * payload has images.
 */
package com.gallevex.adapter.dataflow.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.adapter.dataflow.GalleryAdapter;
import com.gallevex.adapter.dataflow.visitable.ContentDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.PicToH5;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.ContentStruct;
import com.gallevex.component.activity.BlessingActivity;
import com.gallevex.controller.WebStartController;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.net.NetContants;
import com.gallevex.util.DateUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.widget.flow.FlowLayout;
import com.gallevex.widget.flow.TagUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.listener.OnItemClickListener;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentDynamicViewHolder extends AbsDynamicViewHolder<ContentDynamicVisitable> {

    public static final String TAG = ContentDynamicViewHolder.class.getSimpleName();

    /**
     * Pixel size of one dp on this device. It is passed to CardItemViewUtil so button sizes can be
     * given in dp.
     */
    public final float refDimension;

    public final TextView tvTime;

    public final View tvBlessing;

    public final CommentPraiseManager commentPraiseManager;
    public final LinearLayout llBtns;
    public final TextView tvContent;
    public final RecyclerView rvGallery;
    public final LinearLayout llVoice;
    public final ImageView ivAudioPlay;
    public final TextView tvAudioTime;
    public final SVGAImageView svg;
    public final FlowLayout flTagList;
    public final View tvMakeAlbum;
    public HeaderManager headerManager;
    /**
     * Replaced on each bindItem whose payload has images with an adapter for that item's images.
     * It stays null until the first such bind.
     */
    public GalleryAdapter galleryAdapter;

    public ContentDynamicViewHolder(View itemView) {
        super(itemView);
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                itemView.getResources().getDisplayMetrics());
        tvTime = itemView.findViewById(R.id.tv_time);
        tvBlessing = itemView.findViewById(R.id.tv_blessing);
        llBtns = itemView.findViewById(R.id.ll_btns);
        tvContent = itemView.findViewById(R.id.tv_content);
        rvGallery = itemView.findViewById(R.id.rv_gallery);
        llVoice = itemView.findViewById(R.id.ll_voice);
        ivAudioPlay = itemView.findViewById(R.id.iv_audio_play);
        tvAudioTime = itemView.findViewById(R.id.tv_audio_time);
        svg = itemView.findViewById(R.id.svg);
        tvMakeAlbum = itemView.findViewById(R.id.make_album);
        flTagList = itemView.findViewById(R.id.fl_tag_list);
        headerManager = new HeaderManager(itemView);
        commentPraiseManager = new CommentPraiseManager(itemView);
    }

    @Override
    public void bindItem(ContentDynamicVisitable item, ItemBtnClickListener itemBtnClickListener, int realPosition, int countCardNum) {
        super.bindItem(item, itemBtnClickListener, realPosition, countCardNum);
        DynamicEntity entity = item.getData();
        headerManager.bindData(itemView.getContext(),
                entity.getAvatar(),
                entity.getNickname(),
                entity.getAssistNickname(), entity.getUid());
        // The listener is reassigned on each bind so it captures this entity's uid when it logs
        // the bless event and opens the blessing screen.
        tvBlessing.setOnClickListener(v -> {
            BlessingActivity.newInstance(itemView.getContext(), entity.getUid());
            MobAgentUtils.addAgent(itemView.getContext(), 3, "home_feed_bless");
        });
        // The date part comes from getDate3 on the raw time, and the clock part reads the time as
        // seconds. Using 1000L keeps the multiply in long arithmetic, so it cannot overflow an int
        // before it becomes milliseconds.
        tvTime.setText(new StringBuilder(DateUtil.getDate3(entity.getTime()))
                .append(" ").append(DateUtil.convertDate(new Date(entity.getTime() * 1000L), DateUtil.HH_MM)));
        final ContentStruct dataStruct = entity.getDataStruct(ContentStruct.class);
        if (TextUtils.isEmpty(dataStruct.getTitleInfo())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(dataStruct.getTitleInfo());
        }
        if (TextUtils.isEmpty(dataStruct.getTitleVoice())) {
            llVoice.setVisibility(View.GONE);
            // Clears a listener set by an earlier bindItem on these views, so a hidden voice row
            // keeps no handler for another entry's clip.
            llVoice.setOnClickListener(null);
        } else {
            llVoice.setVisibility(View.VISIBLE);
            // Pads single-digit durations with a leading zero and appends a double quote as a
            // seconds mark: 7 gives 07" and 42 gives 42".
            tvAudioTime.setText(String.format(dataStruct.getTitleVoiceDuration() < 10
                    ? "0%d\"" : "%d\"", dataStruct.getTitleVoiceDuration()));
            llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the playback with the entity ids, the tag ids and names, and the clip
                    // length as text before playing.
                    MobAgentUtils.addAgent(itemView.getContext(), 3, "feed_play_voice",
                            new Pair("business_id", entity.getTypeId()),
                            new Pair("content_id", entity.getMainId()),
                            new Pair("tag_id", TagUtil.getIds(dataStruct.getTags())),
                            new Pair("tag_name", TagUtil.getNames(dataStruct.getTags())),
                                new Pair("voice_length",dataStruct.getTitleVoiceDuration()+""));

                    // Plays the remote clip at getTitleVoice, passing ivAudioPlay as the view the
                    // player works with.
                    SoundPlayerManager.getInstance().playRemoteRecorder(ivAudioPlay, dataStruct.getTitleVoice(), null);
                }
            });
        }
        if (dataStruct.getImgs() == null || dataStruct.getImgs().isEmpty()) {
            rvGallery.setVisibility(View.GONE);
        } else {
            rvGallery.setVisibility(View.VISIBLE);
            rvGallery.setHasFixedSize(true);
            // Column count follows the image count: one image gives one column, two to four give
            // two, and five or more give three.
            if (dataStruct.getImgs().size() == 1) {
                rvGallery.setLayoutManager(new GridLayoutManager(itemView.getContext(), 1));
            } else if (dataStruct.getImgs().size() <= 4) {
                rvGallery.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            } else {
                rvGallery.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            }
            // The title stays null for sources other than book and video. Book uses a fixed label,
            // and video appends a fixed suffix to the title text.
            String title = null;
            if ("book".equals(entity.getFrom())) {
                title = "纪念册";
            } else if ("video".equals(entity.getFrom())) {
                title = String.format("%s 影集", dataStruct.getTitleInfo());
            }
            // The second argument is the number of images beyond the nine shown: 12 images give 3,
            // and 5 images give -4. The last flag marks book and video entries.
            galleryAdapter = new GalleryAdapter(itemView.getContext(), dataStruct.getImgs().size() - 9, title, "book".equals(entity.getFrom()) || "video".equals(entity.getFrom()));
            rvGallery.setAdapter(galleryAdapter);
            // At most the first nine images are handed to the adapter. subList returns a view of
            // the payload list, not a copy.
            galleryAdapter.setDataList(dataStruct.getImgs().size() <= 9 ? dataStruct.getImgs() : dataStruct.getImgs().subList(0, 9));
            galleryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Book and video entries open their detail page from the payload url, skipping
                    // both the analytics event and the preview.
                    if ("video".equals(entity.getFrom()) || "book".equals(entity.getFrom())) {
                        MessageUtils.openDetail(itemView.getContext(), entity.getFrom(), dataStruct.getUrl());
                        return;
                    }
                    MobAgentUtils.addAgent(itemView.getContext(), 3, "feed_photo_bigpic",
                            new Pair("business_id", entity.getTypeId()),
                            new Pair("content_id", entity.getMainId()),
                            new Pair("tag_id", TagUtil.getIds(dataStruct.getTags())),
                            new Pair("tag_name", TagUtil.getNames(dataStruct.getTags())));
                    // The preview list is built from every image, not only the nine shown. Because
                    // the shown images are its first nine, the tapped position indexes the same
                    // image. Entries with a video url pass it as the main url with the image url
                    // as the cover; other entries pass only the image url.
                    ArrayList<PreviewBean> datas = new ArrayList<>();
                    for (ImgEntity imgEntity : dataStruct.getImgs()) {
                        if (!TextUtils.isEmpty(imgEntity.getVideoUrl())) {
                            datas.add(new PreviewBean(imgEntity.getId(), imgEntity.getVideoUrl(), null,
                                    imgEntity.getImgUrl(), "", ""));
                        } else {
                            datas.add(new PreviewBean(imgEntity.getId(), imgEntity.getImgUrl(), null, ""));
                        }

                    }
                    PreviewActivity.startSelf(view.getContext(), datas, position, true, entity.getMainId(),entity.getUid());
                }
            });
        }
        List<ThemeEntity> list = dataStruct.getTags();
        if (list != null && list.size() > 0) {
            // The tag is read from the payload by position at click time, so positions must match
            // the order given to setTagList below.
            flTagList.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ThemeEntity themeEntity = dataStruct.getTags().get(position);
                    MessageUtils.openDetail(view.getContext(), entity.getFrom(), themeEntity.getTagUrl());
                    MobAgentUtils.addAgent(itemView.getContext(), 3, "feed_tag",
                            new Pair("tag_id", themeEntity.getTagId() + ""),
                            new Pair("tag_name", themeEntity.getTagName()));
                }
            });
            flTagList.setVisibility(View.VISIBLE);
            flTagList.setTagList(dataStruct.getTags(), dataStruct.getTags(), 0);
        } else {
            flTagList.setVisibility(View.GONE);
        }

        // Shown only for album entries, although the click handler below is set on every bind.
        tvMakeAlbum.setVisibility("album".equals(entity.getFrom()) ? View.VISIBLE : View.GONE);
        tvMakeAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAgentUtils.addAgent(itemView.getContext(), 3, "feed_make_gallery");
                // Every image of the payload, not just the nine in the grid, is serialised to JSON
                // and saved through APPSharedUtils, and then the album template page under the H5
                // base url is opened. A null image list saves an empty JSON array.
                List<PicToH5> picData = new ArrayList<>();
                if (dataStruct.getImgs() != null) {
                    for (ImgEntity imgEntity : dataStruct.getImgs()) {
                        PicToH5 bean = new PicToH5(imgEntity.getImgUrl(), 1, imgEntity.getId());
                        picData.add(bean);
                    }
                }
                APPSharedUtils.saveUploadPicList(itemView.getContext(), JSON.toJSONString(picData));
                WebStartController.startWeb(itemView.getContext(), NetContants.getH5URL() + "/album/pages/template-change/index", false, true);

            }
        });

        // Bound before the buttons are built, because the like button's value below comes from
        // getCurUserPraise.
        commentPraiseManager.bindData(entity, itemBtnClickListener, countCardNum);
        List<CardButton> cards = new ArrayList<>();
        cards.add(new CardButton(2, "likeIcon", "赞", "" + commentPraiseManager.getCurUserPraise()));
        cards.add(new CardButton(3, "commentIcon", "评论", ""));
        // The share button is added only when the account type is not "2" and the payload has a
        // url. Like and comment buttons are always present, so cards holds two or three buttons.
        if (!"2".equals(UserConfigs.getInstance().getAccountType())) {
            if (!TextUtils.isEmpty(dataStruct.getUrl())) {
                cards.add(new CardButton(4, "shareIcon", "分享", dataStruct.getUrl()));
            }
        }
        // The same card list feeds both the centre praise animation on svg and the button row in
        // llBtns.
        CardItemViewUtil.playCenterPraise(svg, entity, cards);
        CardItemViewUtil.initBtns(cards, llBtns, refDimension, entity, countCardNum, itemBtnClickListener);
    }

}
