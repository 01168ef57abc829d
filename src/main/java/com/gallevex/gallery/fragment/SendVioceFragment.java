/*
 * Records a voice clip once the RECORD_AUDIO permission is granted, lets the user play it back or
 * delete it, and publishes it in two network steps. loadData sets up the recorder once. The
 * recorder's finished callback stores the clip path and duration in titleVoice and
 * titleVoiceDuration, then swaps the record area for the playback and publish views. Publishing
 * runs uploadAudio, which uploads the file through RetrofitManagerUD; its URL goes to sendAudio
 * and then sendMessage, which posts it through GalleryApi and sends local broadcasts on success.
 * Deleting asks for confirmation and returns the screen to its record state.
 */
package com.gallevex.gallery.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.gallery.api.audio.play.RecorderManager;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.util.DateUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.widget.RingProgressView;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.media.base.BaseFragment;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SendVioceFragment extends BaseFragment implements View.OnClickListener {
    public ImageView ivClose;
    public View llRecord;
    public RingProgressView ivAudioRecord;
    public TextView tvPublish;
    public TextView tvAudioLength, audioPlay, audioDelete, tvPause;
    public View flAudio;
    public ImageView ivAudioAnim;
    /**
     * Playback callbacks shared by both play buttons. On error or completion the pause view is
     * hidden and the play view shown again, so the buttons stay in step with the player. playStart
     * leaves the views as the click already set them.
     */
    public SoundPlayerManager.PlaySoundListener soundListener = new SoundPlayerManager.PlaySoundListener() {
        @Override
        public void playStart() {

        }

        @Override
        public void playError() {
            tvPause.setVisibility(View.GONE);
            audioPlay.setVisibility(View.VISIBLE);
            AppToast.makeShortToast(getContext(), "播放错误");
        }

        @Override
        public void playComplete() {
            tvPause.setVisibility(View.GONE);
            audioPlay.setVisibility(View.VISIBLE);
        }
    };
    public String titleVoice;
    /**
     * Passed to initRecorder as the recording limit.
     */
    public static final int MAX_AUDIO_LENGTH = 60;
    /**
     * Duration reported by the recorder. sendAudio sends this field, not the duration parameter
     * given to uploadAudio.
     */
    public int titleVoiceDuration;

    public boolean initParams() {
        return false;
    }

    @Override
    public void initViews(View contentView) {
        ivClose = contentView.findViewById(R.id.iv_close);
        llRecord = contentView.findViewById(R.id.rl_record);
        ivAudioRecord = contentView.findViewById(R.id.iv_audio_record);
        tvPublish = contentView.findViewById(R.id.ll_publish);
        flAudio = contentView.findViewById(R.id.fl_audio);
        tvAudioLength = contentView.findViewById(R.id.tv_audio_length);
        audioPlay = contentView.findViewById(R.id.audio_play);
        tvPause = contentView.findViewById(R.id.audio_play_stop);
        audioDelete = contentView.findViewById(R.id.tv_delete_audio);
        ivAudioAnim = contentView.findViewById(R.id.iv_audio_play);

        // Start in the not-playing state, with play shown and pause hidden.
        tvPause.setVisibility(View.GONE);
        audioPlay.setVisibility(View.VISIBLE);

        audioDelete.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        audioPlay.setOnClickListener(this);
        tvPause.setOnClickListener(this);

        // Before any clip exists only the record area is visible. Publish stays hidden until
        // finished runs, so titleVoice is already set whenever publish can be clicked.
        flAudio.setVisibility(View.GONE);
        tvPublish.setVisibility(View.GONE);
        llRecord.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        // The permission result arrives in this callback. When it is denied the user gets a toast
        // and no recorder is set up, so the ring never responds.
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean isGranted, String permission) {
                if (!isGranted) {
                    AppToast.makeShortToast(getContext(), "请到设置里开启录音权限!");
                    return;
                }
                // Guards against setting up the recorder again if loadData runs a second time.
                // isInited is set before initRecorder, so a repeated grant does nothing.
                if (isInited) return;
                isInited = true;
                RecorderManager.getInstance().initRecorder(mContext, MAX_AUDIO_LENGTH, ivAudioRecord, new RecorderManager.RecorderListener() {
                    @Override
                    public void down() {

                    }

                    @Override
                    public void finished(String path, int duration) {
                        titleVoice = path;
                        titleVoiceDuration = duration;
                        // Pads to two digits and appends a prime: a duration of 7 gives "07'", and
                        // 42 gives "42'".
                        tvAudioLength.setText(String.format(titleVoiceDuration < 10 ? "0%d'" : "%d'", titleVoiceDuration));
                        flAudio.setVisibility(View.VISIBLE);
                        tvPublish.setVisibility(View.VISIBLE);
                        llRecord.setVisibility(View.GONE);
                    }

                    @Override
                    public void pressedOn() {
                    }

                    @Override
                    public void slideUp() {

                    }

                    @Override
                    public void cancel() {
                        // Cancel empties the ring; progress fills it with each value the recorder
                        // reports.
                        ivAudioRecord.setProgress(0);
                    }

                    @Override
                    public void progress(int progress) {
                        ivAudioRecord.setProgress(progress);
                    }
                });
            }
        }, this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_record_voice_layout;
    }

    public boolean isInited;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Asks the host to close through a local broadcast whose action is the package name
            // plus ".dissmissDialog". sendMessage sends the same action after a successful post.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent(getContext().getPackageName() + ".dissmissDialog"));
        } else if (id == R.id.ll_publish) {
            uploadAudio(getContext(), titleVoice, titleVoiceDuration);
        } else if (id == R.id.tv_delete_audio) {
            clearVoiceDialog();
        } else if (id == R.id.audio_play) {
            // Shows pause while playing. soundListener switches back once playback completes or
            // fails.
            tvPause.setVisibility(View.VISIBLE);
            audioPlay.setVisibility(View.GONE);
            SoundPlayerManager.getInstance().playRecorder(ivAudioAnim, titleVoice, soundListener);
        } else if (id == R.id.audio_play_stop) {
            // Switches back to the play view and calls playRecorder with the same clip and
            // listener.
            tvPause.setVisibility(View.GONE);
            audioPlay.setVisibility(View.VISIBLE);
            SoundPlayerManager.getInstance().playRecorder(ivAudioAnim, titleVoice, soundListener);
        }
    }

    /**
     * Confirmation dialog where cancel has no handler and confirm stops playback and resets the
     * views. The dialog cannot be dismissed by touching outside it.
     */
    private void clearVoiceDialog() {
        ADialog.newBuilder()
                .with(getContext())
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, "确定删除录音吗?")
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "取消")
                .viewText(R.id.confirmTV, "确定")
                .viewClickListener(R.id.cancelTV, null)
                .viewClickListener(R.id.confirmTV, new OnClickListener() {
                    @Override
                    public void onClick(View dialogView, View view) {
                        // Stopping first keeps the deleted clip from playing on after its views
                        // are hidden.
                        SoundPlayerManager.getInstance().stopCurrentPlay();
                        initVoice();
                    }
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create()
                .show();
    }

    /**
     * Returns to the record state. titleVoice and titleVoiceDuration keep their values until the
     * next finished call overwrites them.
     */
    private void initVoice() {
        flAudio.setVisibility(View.GONE);
        tvPublish.setVisibility(View.GONE);
        llRecord.setVisibility(View.VISIBLE);
        ivAudioRecord.setProgress(0);
    }

    // 发送消息
    public void sendMessage(Context context, Map<String, String> map) {
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // the toast and broadcasts below run on the UI thread.
        RetrofitManager.getRetrofit().create(GalleryApi.class).upload(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        AppToast.showCustomText(context, R.mipmap.success, "发送成功!");
                        // Announces the new post first, then asks the host to close.
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(context.getPackageName() + ".Publish"));
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(context.getPackageName() + ".dissmissDialog"));
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        return true;
                    }
                });
    }

    private void sendAudio(String audio) {
        Map<String, String> map = new HashMap<>();
        // The titleVoice entry here carries the uploaded file's URL, not the local path held in
        // the field of the same name.
        map.put("familyId", UserConfigs.getInstance().getHomeId());
        map.put("titleVoice", audio);
        map.put("titleVoiceDuration", String.valueOf(titleVoiceDuration));

        sendMessage(getContext(), map);
    }

    /**
     * Uploads the local file with its extension, the current time and the duration. A non-null
     * response passes its URL to sendAudio; a null one shows a failure toast and nothing is
     * posted.
     */
    public void uploadAudio(Context context, String audioPathUrl, int audioDuration) {
        final String extend = StringUtil.getExtension(audioPathUrl);
        Map<String, Object> uploadInfo = new HashMap<String, Object>();
        uploadInfo.put("extend", extend);
        uploadInfo.put("file", new File(audioPathUrl));
        uploadInfo.put("filming_time", DateUtil.getCurrentDateWithTime());
        uploadInfo.put("duration", audioDuration);

        RetrofitManagerUD.getInstance().uploadFileCommon(uploadInfo,
                new JsonConsumer<UploadFileResponseBean>(context) {
                    @Override
                    public void onSuccess(UploadFileResponseBean response) throws Exception {
                        if (response == null) {
                            AppToast.showShortText(getContext(), "上传失败");
                            return;
                        }
                        sendAudio(String.valueOf(response.getUrl()));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
