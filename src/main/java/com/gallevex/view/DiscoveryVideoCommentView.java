/*
 * Fills this layout with one inflated row per comment. bindData stores the playback listener,
 * clears the old rows, then builds an audio row for each entry that has an audio URL and a text
 * row for every other entry. Clicking an audio row logs an analytics event and starts remote
 * playback through the shared SoundPlayerManager with the stored listener. bindData must therefore
 * run before any row can be clicked. Every row except the last gets a small bottom margin.
 */
package com.gallevex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.DiscoveryCommenEntity;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;

import java.util.List;

/**
 * 类描述：视频频道评论列表view
 */
public class DiscoveryVideoCommentView extends LinearLayout {
    /**
     * Assigned in bindData and read inside the click lambda when the click happens, not when the
     * row is built.
     */
    public SoundPlayerManager.PlaySoundListener mListener;
    public DiscoveryVideoCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * 音频评论的view
     * @param root view的父view
     * @param uid
     * @param audioUrl 音频链接
     * @param audioTime 音频时长
     */
    private void initCommenAudioView(View root, String uid, String audioUrl, int audioTime) {
        TextView nameTv = root.findViewById(R.id.nameTv);
        RelativeLayout playRL = root.findViewById(R.id.audioPlayRl);
        ImageView audioPlayIv = root.findViewById(R.id.audioPlayIv);
        TextView audioDurationTv = root.findViewById(R.id.audioDurationTv);
        // The nickname is followed by a colon and two spaces and shown in bold.
        nameTv.setText(uid+":  ");
        nameTv.setTypeface(Typeface.DEFAULT_BOLD);
        // Shows the duration as a whole number followed by the 〃 mark; for example, 15 becomes
        // "15〃".
        audioDurationTv.setText(String.format("%d〃",audioTime));

        playRL.setOnClickListener(view -> {
            // The analytics event is recorded before playback starts, on every click.
            MobAgentUtils.addAgent(getContext(), 3, "discover_comments_voice_check", new Pair<>("position", "看视频频道"));
            // Hands the icon view, the URL and the listener to the shared player singleton.
            SoundPlayerManager.getInstance().playRemoteRecorder(audioPlayIv,audioUrl,mListener);
        });
    }

    /**
     * 文本评论的view
     * @param root view的父view
     * @param uid
     * @param text
     */
    private void initCommenTextView(View root, String uid, String text) {
        TextView textTv = root.findViewById(R.id.commonTextTv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Three spaces separate the name from the text. The spans below cover uid.length()+1
        // characters, which is only the name and its colon; for example, "Tom" is styled over
        // indices 0..4, covering "Tom:".
        builder.append(uid+":   ");
        builder.append(text);
        //起始字符加粗显示
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, uid.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //起始字体颜色显示
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFEE4E)), 0, uid.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textTv.setText(builder);
        textTv.setOnClickListener(view -> {

        });
    }

    /**
     * 绑定数据
     * @param commenEntity
     * @param listener 音频播放的相关操作回调
     */
    public void bindData(DiscoveryCommenEntity commenEntity,@NonNull SoundPlayerManager.PlaySoundListener listener){
        this.mListener = listener;
        // Clears the previous rows so that binding again replaces the comments instead of
        // appending to them.
        removeAllViews();
        // commenEntity and its list are dereferenced directly, so neither may be null; an empty
        // list leaves the view empty.
        List<CommentEntity> list = commenEntity.getList();
        for (CommentEntity entity : list) {
            View commenROot = null;
            String uidNickname = entity.getUidNickname();
            // TextUtils.isEmpty treats both null and "" as having no audio, so those entries fall
            // back to the text layout.
            if (!TextUtils.isEmpty(entity.getAudioUrl())) {
                // Inflating with a null parent drops the XML root's layout params, which is why
                // explicit WRAP_CONTENT params are set below.
                commenROot = LayoutInflater.from(getContext()).inflate(R.layout.view_commen_audio, null);
                initCommenAudioView(commenROot,uidNickname, entity.getAudioUrl(), entity.getAudioTime());
            } else {
                commenROot = LayoutInflater.from(getContext()).inflate(R.layout.view_commen_text, null);
                initCommenTextView(commenROot,uidNickname, entity.getContent());
            }
            // Every row before the last one gets a bottom gap, so the stack does not end with a
            // trailing margin.
            if (list.indexOf(entity)<list.size()-1) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The 3 is scaled by scaledDensity and truncated; for example, 3 × 2.0 gives a 6
                // px margin.
                layoutParams.bottomMargin =  (int) (3 * getContext().getResources().getDisplayMetrics().scaledDensity);
                commenROot.setLayoutParams(layoutParams);
            } else {
                commenROot.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            addView(commenROot);
        }

    }

}
