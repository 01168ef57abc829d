/*
 * Runs a bottom-sheet dialog with a comment list and a shared input panel for posting text or
 * voice comments and replies. The input manager calls back through onFetch for text and
 * onFetchAudio for voice, and both build a request map and pass it to the abstract commentContent
 * or commentVoice. Voice goes recordVoice, then the microphone permission, then the recording
 * activity, then onActivityResult. That result stores the file path and duration and reopens the
 * panel, and the upload then runs on submit. The commentParams map is shared state: it supplies
 * the target ids for replies and collects every submitted map.
 */
package com.gallevex.component.fragment.discovery;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.discovery.DiscoveryVideosCommentAdapter;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.CustomBottomSheetDialog;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.util.DateUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.utils.DiscoveryCommentInputManager;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 动态评论
 */
public abstract class DiscoveryCommentAbsFragment extends BottomSheetDialogFragment implements DiscoveryCommentInputManager.OnTextFetcher {
    /**
     * Kept from onCreateDialog, where it converts the sheet's fixed 600 height into pixels.
     */
    public float scaledDensity;
    public int peekHeight;
    public int maxHeight;

    /**
     * adapter
     */
    public DiscoveryVideosCommentAdapter mAdapter = null;

    /**
     * 评论总数
     */
    public int totalComment;

    /**
     * 视频互动总数
     */
    public TextView totalCommentTv;

    /**
     * 视频互动关闭
     */
    public ImageView closeIv;

    /**
     * 内容列表
     */
    public LRecyclerView commentRv;

    /**
     * 暂无评论
     */
    public TextView emptyTv;

    /**
     * 底部输入框
     */
    public LinearLayout commentInputLl;

    public DiscoveryViewModel viewModel;

    /**
     * 录制音频
     */
    public static final int REQUEST_CODE_AUDIO_RECORD = 1001;

    /**
     * This map is not created in this class, so it must be set before any reply or submit. Its
     * comment_id, commentsId, rep_uid and rep_nickname entries are read here.
     */
    public Map<String, String> commentParams;// 提交评论回复参数

    public Map<String, String> deleteParams;// 删除的参数

    /**
     * Set only by onActivityResult when the recorder returns data, and read by onFetchAudio when
     * the voice comment is sent.
     */
    public String audioPath; // 录音文件路径

    public int audioTime;// 音频时长

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog高度样式
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        // dialog数据
        DiscoveryViewModel.Factory factory = new DiscoveryViewModel.Factory(getActivity().getApplication());
        // The view model is created in onCreate, so showCommentDialog can only be called after
        // this point.
        viewModel = ViewModelProviders.of(this, factory).get(DiscoveryViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // 整个dialog高度
        peekHeight = (int) (600.0F * scaledDensity);

        // The sheet may expand up to the full screen height in pixels.
        maxHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        BottomSheetDialog dialog = new CustomBottomSheetDialog(getContext(), getTheme(), peekHeight, maxHeight);
        View contentView = View.inflate(getContext(), R.layout.fragment_discovery_comment, null);
        dialog.setContentView(contentView);
        //dialog背景设置透明
        View parent = (View) contentView.getParent();
        // The sheet's container is made transparent so that only the inflated layout's own
        // background shows.
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // 初始化视图
        totalCommentTv = (TextView) contentView.findViewById(R.id.totalCommentTv);
        closeIv = (ImageView) contentView.findViewById(R.id.closeIv);
        commentRv = (LRecyclerView) contentView.findViewById(R.id.commentRv);
        emptyTv = (TextView) contentView.findViewById(R.id.emptyTv);

        commentInputLl = (LinearLayout) contentView.findViewById(R.id.commentInputLl);

        // These views exist only after onCreateDialog, and onResume relies on closeIv being set
        // here.
        commentRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        return dialog;
    }

    /**
     * 提交文字评论或回复
     */
    @Override
    public boolean onFetch(String inputStr, String commentId, boolean isRepComment) {
        // A null or empty input shows a toast, returns false and sends nothing.
        if (TextUtils.isEmpty(inputStr)) {
            AppToast.showCustomText1(getActivity(), "评论内容不能为空...");
            return false;
        }

        Map<String, String> params = new HashMap<>();
        // 回复评论
        if (isRepComment) {
            // 设定参数
            params.put("comment_id", commentParams.get("comment_id"));
            params.put("commentsId", commentParams.get("commentsId"));
            params.put("content_id", commentId);
            params.put("rep_uid", commentParams.get("rep_uid"));
            params.put("rep_detail", inputStr);
            params.put("is_reply", "true");
            params.put("com_detail", inputStr);
            // putAll overwrites matching keys and keeps the others. Keys from an earlier reply,
            // such as is_reply, therefore stay in commentParams for later submits.
            commentParams.putAll(params);

            // 评论互动
            commentContent(params);
        } else {
            // 设定参数
            params.put("content_id", commentId);
            params.put("com_detail", inputStr);
            commentParams.putAll(params);
            // 评论互动
            commentContent(params);
        }

        return true;
    }

    /**
     * 音频回复
     */
    @Override
    public boolean onFetchAudio(String audioPath, String commentId, boolean isReplayComment) {
        // 上传录制好的音频
        uploadAudio(getActivity(), commentId, this.audioPath, this.audioTime, isReplayComment);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 点击关闭弹窗
        closeIv.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDismiss() {
    }

    /**
     * 语音评论
     */
    @Override
    public void recordVoice() {
        // 打点
        MobAgentUtils.addAgent(getActivity(), 3, "comments_voice");

        // 隐藏输入面板
        DiscoveryCommentInputManager.getInstance().hideAll(getActivity());

        recordAudio();
    }

    /**
     * 调用录音功能
     */
    private void recordAudio() {

        // If the microphone permission is not granted, the callback returns and no recording
        // starts.
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean allGranted, String message) {
                if (!allGranted) {
                    return;
                }

                Intent intent = new Intent(getActivity(), AudioRecordActivity.class);
                startActivityForResult(intent, REQUEST_CODE_AUDIO_RECORD);
            }
        }, getActivity(), Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are only handled by the superclass.
        if (requestCode == REQUEST_CODE_AUDIO_RECORD) {// 请求码正确
            // Non-null data means the recorder returned a file. Its path and duration, which
            // default to 0, replace the stored ones. The panel reopens with the new audio and
            // keeps the manager's anchor, hint, quick replies, dynamic id and reply flag.
            if (data != null) {
                this.audioPath = data.getStringExtra("AUDIO_PATH");
                this.audioTime = data.getIntExtra("AUDIO_TIME", 0);
                // 显示语音图片
                DiscoveryCommentInputManager.getInstance().show(getActivity(), DiscoveryCommentInputManager.getInstance().getAnchorView(), null,
                        DiscoveryCommentInputManager.getInstance().getHint(), 140, DiscoveryCommentInputManager.getInstance().getQuickReplyList(),
                        audioPath, audioTime,
                        DiscoveryCommentInputManager.getInstance().getDynamicId(), DiscoveryCommentInputManager.getInstance().isReplyComment(),
                        true, this);// 增加一个标记位，true
            } else {// 如果是取消录音，显示之前的录音情况
                // With no data, for example after a cancelled recording, the panel reopens with
                // the audio the input manager already holds.
                DiscoveryCommentInputManager.getInstance().show(getActivity(), DiscoveryCommentInputManager.getInstance().getAnchorView(), null,
                        DiscoveryCommentInputManager.getInstance().getHint(), 140, DiscoveryCommentInputManager.getInstance().getQuickReplyList(),
                        DiscoveryCommentInputManager.getInstance().getAudioPath(), DiscoveryCommentInputManager.getInstance().getAudioDuration(),
                        DiscoveryCommentInputManager.getInstance().getDynamicId(), DiscoveryCommentInputManager.getInstance().isReplyComment(),
                        true, this);// 增加一个标记位，true
            }
        }
    }

    /**
     * 回复/评论视频
     */
    public void showCommentDialog(String contentId, boolean isReplayComment, View anchorView, View scrolledView) {
        // 获取快捷回复列表
        viewModel.fetchQuickReplyList(getActivity(), new JsonConsumer<String>(getActivity()) {
            @Override
            public void onSuccess(String s) throws Exception {
                // The response must be a JSON array, and each element becomes one quick-reply
                // entry; for example ["a","b"] gives two entries.
                JSONArray array = new JSONArray(s);

                List<QuickReplyListEntity> quickReplyList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    QuickReplyListEntity entity = new QuickReplyListEntity();
                    entity.content = array.getString(i);

                    quickReplyList.add(entity);
                }
                // The reply hint is "回复 " plus rep_nickname, so a missing nickname shows as "回复
                // null".
                if (isReplayComment) {
                    String repName = commentParams.get("rep_nickname");
                    DiscoveryCommentInputManager.getInstance().show(getActivity(), anchorView, scrolledView,
                            "回复 " + repName, 140, quickReplyList, "", 0, contentId, true, true, DiscoveryCommentAbsFragment.this);
                } else {
                    DiscoveryCommentInputManager.getInstance().show(getActivity(), anchorView, scrolledView,
                            "说点什么...", 140, quickReplyList, "", 0, contentId, false, true, DiscoveryCommentAbsFragment.this);
                }

            }
        }, throwable -> AppToast.showShortText(getActivity(), "网络异常"));
    }


    /**
     * 上传语音评论
     */
    public void uploadAudio(Context context, String commentId, String audioPath, int audioTime, boolean isRepComment) {

        // The extension and duration are sent along with the file so the upload service receives
        // the file type and length.
        String ext = StringUtil.getExtension(audioPath);// 文件类型后缀

        Map<String, Object> params1 = new HashMap<>();
        params1.put("extend", ext);
        params1.put("filming_time", DateUtil.getCurrentDateWithTime());
        // The map holds mixed types, an Integer duration and a File object, which is why it is
        // typed Object.
        params1.put("duration", audioTime);

        File file = new File(audioPath);
        params1.put("file", file);

        RetrofitManagerUD.getInstance().uploadFileCommon(params1, new JsonConsumer<UploadFileResponseBean>(context) {
            @Override
            public void onSuccess(UploadFileResponseBean responseBean) throws Exception {

                // Runs only after a successful upload and builds the voice comment from the stored
                // file's id and url.
                Map<String, String> params = new HashMap<>();
                // 如果是回复评论
                if (isRepComment) {
                    // 设定参数
                    params.put("comment_id", commentParams.get("comment_id"));
                    params.put("commentsId", commentParams.get("commentsId"));
                    params.put("content_id", commentId);
                    params.put("rep_uid", commentParams.get("rep_uid"));
                    // The id and duration are turned into strings because the request map holds
                    // only strings.
                    params.put("audio_id", String.valueOf(responseBean.getId()));
                    params.put("audio_time", String.valueOf(audioTime));
                    params.put("audio_url", responseBean.getUrl());
                    params.put("is_reply", "true");
                    commentParams.putAll(params);

                    // 评论回复语音
                    commentVoice(params);

                } else {
                    // 设定参数
                    params.put("content_id", commentId);
                    params.put("audio_id", String.valueOf(responseBean.getId()));
                    params.put("audio_time", String.valueOf(audioTime));
                    params.put("audio_url", responseBean.getUrl());

                    // Merged the same way as text comments, so keys from earlier submits stay in
                    // commentParams.
                    commentParams.putAll(params);
                    // 评论回复语音
                    commentVoice(params);
                }
            }
        }, throwable -> {
            // 上传失败
            AppToast.makeShortToast(getActivity(), "语音上传失败");
        });
    }

    /**
     * 评论互动
     */
    public abstract void commentContent(Map<String, String> params);

    /**
     * 评论语音
     */
    public abstract void commentVoice(Map<String, String> params);
}
