/*
 * Shows messages of several kinds in a RecyclerView and picks a holder class from each message's
 * show type. getItemViewType turns the show type string into an int, and onCreateViewHolder builds
 * the matching BaseMessageViewHolder subclass over one shared item layout. onBindViewHolder then
 * switches on the type stored in the holder to fill its views. Row taps go to the inherited
 * itemListener, while join requests can be approved or refused in place through IAppApi, with the
 * answer written back into the MessageItem. Rows come from the inherited datas list.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.message.holder.ADMessageViewHolder;
import com.gallevex.adapter.message.holder.ApplyMessageViewHolder;
import com.gallevex.adapter.message.holder.BaseMessageViewHolder;
import com.gallevex.adapter.message.holder.CommentMessageViewHolder;
import com.gallevex.adapter.message.holder.PraiseMessageViewHolder;
import com.gallevex.adapter.message.holder.UrlMessageViewHolder;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.MessageItem;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageListAdapter extends BaseRecycleViewAdapter {

    /**
     * Prefix for error log lines; it is joined to the server message without any separator.
     */
    public static final String TAG = "MessageListAdapter";

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact strings "1", "2", "3", "4", "5" and "14" map to their own number. Any
        // other value, null included, stays 0, and onCreateViewHolder gives that type the AD
        // holder. For example, "14" gives 14 and "15" gives 0.
        int type=0;
        MessageItem item = (MessageItem) datas.get(position);
        if ("3".equals(item.getShowType())) {//dianzan
            type=3;
        } else if("2".equals(item.getShowType())){//pinglun
            type=2;
        }else if ("14".equals(item.getShowType())){
            type=14;
        }else if ("5".equals(item.getShowType())){
            type=5;
        }else if ("1".equals(item.getShowType())){
            type=1;
        }else if ("4".equals(item.getShowType())){
            type=4;
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type inflates the same item_adapter_message layout, passing parent only so the
        // layout params are resolved, without attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_message,parent,false);
        BaseMessageViewHolder baseMessageViewHolder;
        // Types 2 and 14 share CommentMessageViewHolder, while type 4 and every unmapped type, 0
        // included, get ADMessageViewHolder. Each holder is handed its viewType, which binding
        // reads instead of recomputing it from the item.
        if (viewType == 3){//dianzan
            baseMessageViewHolder = new PraiseMessageViewHolder(view,viewType);
        } else if (viewType == 2) {
            baseMessageViewHolder = new CommentMessageViewHolder(view,viewType);
        } else if (viewType == 14) {
            baseMessageViewHolder = new CommentMessageViewHolder(view,viewType);
        } else if (viewType == 1) {
            baseMessageViewHolder = new ApplyMessageViewHolder(view,viewType);
        } else if (viewType == 5) {
            baseMessageViewHolder = new UrlMessageViewHolder(view,viewType);
        } else if (viewType == 4) {
            baseMessageViewHolder = new ADMessageViewHolder(view,viewType);
        } else {
            baseMessageViewHolder = new ADMessageViewHolder(view,viewType);
        }
        return baseMessageViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder keeps the type it was created for; RecyclerView only reuses a holder for
        // items of that same view type.
        final BaseMessageViewHolder messageHolder = (BaseMessageViewHolder) holder;
        // 获取布局中显示的数据
        final MessageItem item = (MessageItem) datas.get(position);

        // Parses the raw show type at tap time; a non-numeric or null show type is passed as 0,
        // as getItemViewType does.
        messageHolder.itemView.setOnClickListener(v -> itemListener.onBtnClick(v, parseShowType(item.getShowType()), position, item));

        // Status 2 hides the unread marker with INVISIBLE, which keeps its space in the layout.
        // Both branches set the visibility because a reused holder may still show another row's
        // state.
        if (item.getStatus() == 2){//已读
            messageHolder.isReadedTV.setVisibility(View.INVISIBLE);
        } else {
            messageHolder.isReadedTV.setVisibility(View.VISIBLE);
        }

        // Each case guards its cast with instanceof, so a holder of an unexpected class is left
        // unfilled rather than throwing.
        switch (messageHolder.viewType) {
            case 1://申请加入家庭
                if (messageHolder instanceof ApplyMessageViewHolder){
                    GlideUtil.loadImage(mContext,item.getAvatar(),messageHolder.headIV,R.mipmap.default_header_icon);
                    ApplyMessageViewHolder applyMessageViewHolder = (ApplyMessageViewHolder) messageHolder;
                    applyMessageViewHolder.titleTV.setText(item.getNickname() + ":" + item.getContent());

                    applyMessageViewHolder.timeTV.setText(item.getTime());
                    // Apply status 1 means approved and 2 refused; both show applyTV with fixed
                    // text and hide the two buttons. Any other value shows the agree and refuse
                    // buttons instead. Every branch sets all three views because holders are
                    // reused.
                    if (item.getApplyStatus() == 1){
                        applyMessageViewHolder.applyTV.setVisibility(View.VISIBLE);
                        applyMessageViewHolder.agreeTV.setVisibility(View.GONE);
                        applyMessageViewHolder.refuseTV.setVisibility(View.GONE);
                        applyMessageViewHolder.applyTV.setText("已通过");
                    } else if (item.getApplyStatus() == 2) {
                        applyMessageViewHolder.applyTV.setVisibility(View.VISIBLE);
                        applyMessageViewHolder.agreeTV.setVisibility(View.GONE);
                        applyMessageViewHolder.refuseTV.setVisibility(View.GONE);
                        applyMessageViewHolder.applyTV.setText("已拒绝");
                    } else {
                        applyMessageViewHolder.applyTV.setVisibility(View.GONE);
                        applyMessageViewHolder.agreeTV.setVisibility(View.VISIBLE);
                        applyMessageViewHolder.refuseTV.setVisibility(View.VISIBLE);

                        //同意
                        applyMessageViewHolder.agreeTV.setOnClickListener(v -> {
                            // Sends decision 1 along with the applicant uid, the current home id
                            // from UserConfigs and the message id. The request runs on the io
                            // scheduler, and results are delivered on the main thread, where the
                            // views below may be touched.
                            RetrofitManager.getRetrofit().create(IAppApi.class)
                                    .applyFamilyInvate(item.getApplyUid(),UserConfigs.getInstance().getHomeId(),1,item.getMessageId())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new AppObserver<String>(mContext,true) {
                                        @Override
                                        public void onCodeError(BaseResultEntity<String> baseResultEntity) {
                                            // A server error code only shows a toast and logs the
                                            // message; the item and the row stay unchanged, with
                                            // both buttons still shown.
                                            AppToast.makeShortToast(mContext,"处理加入家庭请求失败");
                                            LogUtil.e(TAG + baseResultEntity.getMessage());
                                        }

                                        // On success the row switches itself to the approved state
                                        // without reloading the list; the item keeps the answer for
                                        // when the row is bound again.
                                        @Override
                                        public void onSuccees(BaseResultEntity<String> baseResultEntity) {
                                            item.applyStatus = 1;
                                            ((ApplyMessageViewHolder) messageHolder).applyTV.setVisibility(View.VISIBLE);
                                            ((ApplyMessageViewHolder) messageHolder).agreeTV.setVisibility(View.GONE);
                                            ((ApplyMessageViewHolder) messageHolder).refuseTV.setVisibility(View.GONE);
                                            ((ApplyMessageViewHolder) messageHolder).applyTV.setText("已通过");
                                        }

                                        @Override
                                        public void onFailure(Throwable e, boolean isNetWorkError) {
                                            // Failures that are not network errors show nothing
                                            // here.
                                            if (isNetWorkError){
                                                AppToast.makeShortToast(mContext,mContext.getResources().getString(R.string.txt_network_error));
                                            }
                                        }
                                    });
                        });
                        //拒绝
                        applyMessageViewHolder.refuseTV.setOnClickListener(v -> {
                            // Same request as the agree button but with decision 2; on success,
                            // the item and the row switch to the refused state.
                            RetrofitManager.getRetrofit().create(IAppApi.class)
                                    .applyFamilyInvate(item.getApplyUid(),UserConfigs.getInstance().getHomeId(),2,item.getMessageId())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new AppObserver<String>(mContext,true) {
                                        @Override
                                        public void onCodeError(BaseResultEntity<String> baseResultEntity) {
                                            AppToast.makeShortToast(mContext,"处理加入家庭请求失败");
                                            LogUtil.e(TAG + baseResultEntity.getMessage());
                                        }

                                        @Override
                                        public void onSuccees(BaseResultEntity<String> baseResultEntity) {
                                            item.applyStatus = 2;
                                            ((ApplyMessageViewHolder) messageHolder).applyTV.setVisibility(View.VISIBLE);
                                            ((ApplyMessageViewHolder) messageHolder).agreeTV.setVisibility(View.GONE);
                                            ((ApplyMessageViewHolder) messageHolder).refuseTV.setVisibility(View.GONE);
                                            ((ApplyMessageViewHolder) messageHolder).applyTV.setText("已拒绝");
                                        }

                                        @Override
                                        public void onFailure(Throwable e, boolean isNetWorkError) {
                                            if (isNetWorkError){
                                                AppToast.makeShortToast(mContext,mContext.getResources().getString(R.string.txt_network_error));
                                            }
                                        }
                                    });
                        });
                    }
                }
                break;
            case 2:
                // The plain comment row hides the layout's audio view and shows nickname and
                // content joined by a colon, along with the content cover and the time.
                if (messageHolder instanceof CommentMessageViewHolder){
                    GlideUtil.loadImage(mContext,item.getAvatar(),messageHolder.headIV,R.mipmap.default_header_icon);
                    GlideUtil.loadImage(mContext,item.getContentCover(),((CommentMessageViewHolder) messageHolder).dynamicIV,R.mipmap.ic_launcher);
                    ((CommentMessageViewHolder) messageHolder).audioCommentView.setVisibility(View.GONE);
                    ((CommentMessageViewHolder) messageHolder).titleTV.setText(item.getNickname()+":"+item.getContent());
                    ((CommentMessageViewHolder) messageHolder).timeTV.setText(item.getTime());
                }
                break;
            // Type 14 shares the comment holder with type 2 but may carry a voice comment; with no
            // audio URL it hides the audio view and shows the text title instead.
            case 14:
                if (messageHolder instanceof CommentMessageViewHolder){
                    GlideUtil.loadImage(mContext,item.getAvatar(),messageHolder.headIV,R.mipmap.default_header_icon);
                    GlideUtil.loadImage(mContext,item.getContentCover(),((CommentMessageViewHolder) messageHolder).dynamicIV,R.mipmap.ic_launcher);
                    // 语音评论
                    if (!TextUtils.isEmpty(item.getAudioUrl())){
                        ((CommentMessageViewHolder) messageHolder).titleTV.setVisibility(View.GONE);
                        ((CommentMessageViewHolder) messageHolder).audioCommentView.setVisibility(View.VISIBLE);
                        ((TextView) ((CommentMessageViewHolder) messageHolder).audioCommentView.findViewById(R.id.nameTv)).setText(item.getNickname()+":");
                        ((TextView) ((CommentMessageViewHolder) messageHolder).audioCommentView.findViewById(R.id.audioDurationTv)).setText(String.format("%d\u3003", item.getDuration()));
                        // The play icon is looked up inside audioCommentView and handed to
                        // SoundPlayerManager with the audio URL when that view is tapped. The
                        // duration text set just before is the item's duration followed by a fixed
                        // suffix character.
                        final ImageView audioPlayIV = (ImageView) ((CommentMessageViewHolder) messageHolder).audioCommentView.findViewById(R.id.audioPlayIv);
                        ((CommentMessageViewHolder) messageHolder).audioCommentView.setOnClickListener(v -> {
                            SoundPlayerManager.getInstance().playRemoteRecorder(audioPlayIV, item.getAudioUrl(),null);
                        });
                        ((CommentMessageViewHolder) messageHolder).timeTV.setText(item.getTime());
                    }else {
                        ((CommentMessageViewHolder) messageHolder).audioCommentView.setVisibility(View.GONE);
                        ((CommentMessageViewHolder) messageHolder).titleTV.setVisibility(View.VISIBLE);
                        ((CommentMessageViewHolder) messageHolder).titleTV.setText(item.getNickname()+":"+item.getContent());
                        ((CommentMessageViewHolder) messageHolder).timeTV.setText(item.getTime());
                    }
                }
                break;
            case 3:
                // Praise rows fill the same views as the plain comment row: avatar, content cover,
                // a "nickname:content" title and the time.
                if (messageHolder instanceof PraiseMessageViewHolder){
                    GlideUtil.loadImage(mContext,item.getAvatar(),messageHolder.headIV,R.mipmap.default_header_icon);
                    GlideUtil.loadImage(mContext,item.getContentCover(),((PraiseMessageViewHolder) messageHolder).dynamicIV,R.mipmap.ic_launcher);
                    ((PraiseMessageViewHolder) messageHolder).titleTV.setText(item.getNickname()+":"+item.getContent());
                    ((PraiseMessageViewHolder) messageHolder).timeTV.setText(item.getTime());
                }
                break;
            case 5:
                // URL rows load no cover image; only the avatar, the title and the time are set.
                if (messageHolder instanceof UrlMessageViewHolder){
                    GlideUtil.loadImage(mContext,item.getAvatar(),messageHolder.headIV,R.mipmap.default_header_icon);
                    ((UrlMessageViewHolder) messageHolder).titleTV.setText(item.getNickname()+":"+item.getContent());
                    ((UrlMessageViewHolder) messageHolder).timeTV.setText(item.getTime());
                }
                break;
            default:
                // Type 4 and every unmapped type land here. The avatar falls back to icon_logo,
                // and the title shows the content alone, without the nickname.
                GlideUtil.loadImage(mContext,item.getAvatar(),messageHolder.headIV,R.mipmap.icon_logo);

                // This cast holds because onCreateViewHolder creates ADMessageViewHolder for type
                // 4 and for every type it does not map.
                ADMessageViewHolder adMessageViewHolder = (ADMessageViewHolder) messageHolder;
                adMessageViewHolder.titleTV.setText(item.getContent());
                adMessageViewHolder.timeTV.setText(item.getTime());
                break;
        }

    }

    /**
     * The result is used only for the type argument of the click callback. Signs and leading zeros
     * parse here but not in getItemViewType: "07" reaches the callback as 7, while its row is
     * bound as type 0.
     */
    private static int parseShowType(String showType) {
        try {
            return Integer.parseInt(showType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
