/*
 * Shows one shared comment input dialog that accepts either typed text or an already recorded
 * voice clip, and passes the result to an OnTextFetcher. show stores every argument in the
 * singleton's public fields, builds the dialog, then looks up its views and wires up send, back
 * key, outside touch, quick replies and the audio controls. Those listeners read the shared fields
 * such as audioPath, et_input and recordVoiceLl, so a later show call changes what an older
 * dialog's listeners see. Recording happens outside this class: the record button calls
 * recordVoice, and a later show with a non-empty audioPath opens the dialog in voice mode. hideAll
 * hides the keyboard and dismisses the dialog, and the dismiss listener then reports onDismiss and
 * clears aDialog.
 */
package com.gallevex.utils;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.discovery.DiscoveryReplyQuickAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnClickWithResultListener;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * App关于评论的输入框
 */
public class DiscoveryCommentInputManager {
    /**
     * Text limit used by the one-argument show. The cancel path of the re-record confirmation
     * passes 140 instead.
     */
    public static final int MAX_WORDS_COUNT = 100;
    public List<QuickReplyListEntity> quickReplyList;
    public int maxWordsCount;
    public String hint;
    public View anchorView;
    public View scrolledView;
    public ADialog aDialog;
    /**
     * Time of the last accepted show or send. Both use it for a 1000 ms throttle, so a show within
     * a second of the previous show or send is ignored, and so is a send within a second of
     * opening.
     */
    public long clickTime;
    public LinearLayout voiceInputLl;
    public LinearLayout recordVoiceLl;
    public TextView recordTv;
    public EditText et_input;
    public DiscoveryReplyQuickAdapter mAdapter;
    public String dynamicId;
    public boolean isReplyComment;
    public Context context;
    /**
     * Path of the voice clip in the dialog. A null or empty value means text mode. Resetting it to
     * "" makes send deliver the typed text instead of the clip.
     */
    public String audioPath;
    public int audioDuration;
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and every
     * caller shares it.
     */
    public static class SingletonHolder {
        public static DiscoveryCommentInputManager singleton = new DiscoveryCommentInputManager();
    }

    public static DiscoveryCommentInputManager getInstance() {
        return DiscoveryCommentInputManager.SingletonHolder.singleton;
    }

    /**
     * onFetch or onFetchAudio receives the text or clip on send, and their boolean results are
     * ignored here. onDismiss fires on every dismissal, and recordVoice fires when the user asks
     * to record.
     */
    public interface OnTextFetcher {
        boolean onFetch(String txt, String dynamicId, boolean isReplyComment);

        boolean onFetchAudio(String path, String dynamicId, boolean isReplyComment);

        void onDismiss();
        void recordVoice();
    }

    public boolean isReplyComment() {
        return isReplyComment;
    }

    public void setReplyComment(boolean replyComment) {
        isReplyComment = replyComment;
    }

    private void dismissDialog() {
        if (aDialog != null) {
            aDialog.dismiss();
        }
    }

    /**
     * Does nothing if no dialog is open. If the input view can't be found, the dialog is dismissed
     * without hiding the keyboard.
     */
    public void hideAll(Context context) {
        Dialog dialog = aDialog;
        if (dialog == null){return;}
        View view = dialog.findViewById(R.id.et_input);

        if (null == view) {
            dismissDialog();
            return;
        }
        CommonUtil.hideSoftInput(context, view);
        dismissDialog();
    }

    /**
     * Defaults: no anchor or scroll target, 100 characters, no quick replies, text mode (empty
     * audio path), empty dynamic id, not a reply, and scrolling enabled.
     */
    public void show(Context context, OnTextFetcher onTextFetcher) {
        show(context, null, null, null, MAX_WORDS_COUNT, new ArrayList<QuickReplyListEntity>(), "", 0, "", false, true, onTextFetcher);
    }

    public void show(Context context, final View anchorView, final View scrolledView, String hint, int maxWordsCount, final List<QuickReplyListEntity> quickReplyList, String audioPath, int audioDuration, String dynamicId, boolean isReplyComment, boolean isScroll, OnTextFetcher onTextFetcher) {
        // Taps that land within a second of the last accepted show or send are dropped before any
        // state changes.
        long now = System.currentTimeMillis();
        if (now - clickTime < 1000) {
            return;
        }
        clickTime = now;
        this.context = context;
        this.anchorView = anchorView;
        this.scrolledView = scrolledView;
        this.hint = hint;
        this.maxWordsCount = maxWordsCount;
        this.quickReplyList = quickReplyList;
        this.audioPath = audioPath;
        this.audioDuration = audioDuration;
        this.dynamicId = dynamicId;
        this.isReplyComment = isReplyComment;
        final int scrolledBottomPadding;
        if (scrolledView == null) {
            scrolledBottomPadding = 0;
        } else {
            scrolledBottomPadding = scrolledView.getPaddingBottom();
        }

        // Display height in pixels, used by the layout listener below to tell whether the keyboard
        // is up.
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The builder turns off back-key cancelling. The key listener below handles back instead,
        // so the keyboard is hidden before the dialog is dismissed.
        aDialog = ADialog.newBuilder()
                .with(context)
                .withShadow(true)
                .layoutId(R.layout.dialog_discovery_comment_edit_layout)
                .size(1f, -1f)
                .backCancelable(false)
                .viewClickWithResultListener(R.id.recordVoiceLl, new OnClickWithResultListener<Void>(){
            @Override
            public boolean onClick(View view, View parent, List<Void> items) {
                // A visible voice panel means a clip already exists, so the user must confirm
                // before it is discarded. With no clip, the request goes straight to recordVoice.
                if (voiceInputLl.getVisibility() == View.VISIBLE) {
                    //有音频，进行二次确认
                    ADialog.newBuilder()
                            .with(context)
                            .size(0.8f, -2f)//对话框尺寸，小于1的数（大于0）默认占屏幕的比例，大于1（或等于1）的数表示具体像素
                            .layoutId(R.layout.dialog_operation_confirm)
                            .viewText(R.id.tv_title, "重新录音？")
                            .viewText(R.id.tv_des, "刚才说的不好？没关系，重新点击\n录音按钮再录一遍吧！")
                            .viewText(R.id.tv_return,"重新录音")
                            .viewClickListener(R.id.tv_cancel, new OnClickListener(){
                                @Override
                                public void onClick(View view, View parent2) {
                                    // Cancel keeps the open input dialog; only when it is gone
                                    // does cancel re-run show with the stored state and a fixed
                                    // 140-character limit, still subject to the 1000 ms throttle
                                    // in show.
                                    if (aDialog != null) {
                                        return;
                                    }
                                    DiscoveryCommentInputManager.this.show(context
                                            , DiscoveryCommentInputManager.getInstance().getAnchorView()
                                            , DiscoveryCommentInputManager.getInstance().getScrolledView()
                                            , DiscoveryCommentInputManager.getInstance().getHint()
                                            , 140
                                            , DiscoveryCommentInputManager.getInstance().getQuickReplyList()
                                            , audioPath
                                            , audioDuration
                                            , DiscoveryCommentInputManager.getInstance().getDynamicId()
                                            , DiscoveryCommentInputManager.getInstance().isReplyComment()
                                            , true
                                            , onTextFetcher);
                                }
                            })
                            .viewClickListener(R.id.tv_return, new OnClickListener() {
                                @Override
                                public void onClick(View view, View parent2) {
                                    // Re-recording keeps the input dialog open. It returns to text
                                    // mode, clears the stored path so a send delivers text,
                                    // re-enables the record button, logs the event and asks the
                                    // caller to record.
                                    voiceInputLl.setVisibility(View.GONE);
                                    et_input.setVisibility(View.VISIBLE);
                                    DiscoveryCommentInputManager.this.audioPath = "";
                                    recordVoiceLl.setEnabled(true);
                                    recordVoiceLl.setClickable(true);
                                    MobAgentUtils.addAgent(context, 3, "upload_restart_voice");
                                    onTextFetcher.recordVoice();
                                }
                            }).show();
                }else {
                    aDialog.dismissDialog();
                    onTextFetcher.recordVoice();
                }
                return false;
            }
        })        .viewFetcher(R.id.replyQuickRv, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View parent, View replyQuickRv) {
                        RecyclerView recyclerView = (RecyclerView) replyQuickRv;
                        // The quick-reply strip appears only for a non-empty list. A null or empty
                        // list hides it.
                        if (quickReplyList != null && quickReplyList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                            mAdapter = new DiscoveryReplyQuickAdapter(context);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.addListener(quickReply -> {
                                // Quick replies are ignored while a clip is shown, because text
                                // and voice are exclusive. append keeps the existing text, and the
                                // length filter, when it is set, can cut the result short.
                                if (voiceInputLl.isShown()){return;}
                                MobAgentUtils.addAgent(context, 3, "comments_quickreply");
                                et_input.append(quickReply);
                            });
                            mAdapter.setDataList(quickReplyList);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }).viewFetcher(R.id.et_input, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View parent, View view) {
                        // In voice mode the editor gets no length filter or hint, and the keyboard
                        // is not opened. In text mode the keyboard request waits 100 ms on the
                        // parent's queue.
                        if (TextUtils.isEmpty(audioPath)){
                            EditText editText = (EditText) view;
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWordsCount)});
                            if (!TextUtils.isEmpty(hint)) {
                                editText.setHint(hint);
                            }
                            parent.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showSoftInput(context, editText);
                                }
                            }, 100);
                        }
                    }
                }).create();
        // Every dismissal runs this. Clearing aDialog is how hideAll and the re-record cancel
        // branch tell that no dialog is open.
        aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onTextFetcher != null) {
                    onTextFetcher.onDismiss();
                }
                aDialog = null;
            }
        });
        aDialog.show();
        // These lookups are stored in shared fields that the listeners above and
        // MicAnimUpdateListener read.
        voiceInputLl = aDialog.findViewById(R.id.voiceInputLl);
        recordVoiceLl = aDialog.findViewById(R.id.recordVoiceLl);
        recordTv = aDialog.findViewById(R.id.recordTv);
        et_input = aDialog.findViewById(R.id.et_input);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The record button is usable only while the input is empty. For example, typing
                // "a" disables it and deleting it enables it again, so a comment can't carry both
                // text and voice.
                recordVoiceLl.setEnabled(TextUtils.isEmpty(charSequence.toString()));
                recordVoiceLl.setClickable(TextUtils.isEmpty(charSequence.toString()));
                recordTv.setEnabled(recordVoiceLl.isEnabled());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // This is the same view as et_input. The send listener reads its text.
        final EditText etView = (EditText) aDialog.findViewById(R.id.et_input);
        final View llInput = aDialog.findViewById(R.id.ll_input);
        FrameLayout recordTipsFl = (FrameLayout) aDialog.findViewById(R.id.recordTipsFl);
        //发帖动画
        if (!APPSharedUtils.getFirstXX(context,"FIRST_PUBLISH")) {
            recordTipsFl.setVisibility(View.GONE);
            startMicAnim();
        }else {
            recordTipsFl.setVisibility(View.VISIBLE);
            recordTipsFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordTipsFl.setVisibility(View.GONE);
                    startMicAnim();
                }
            });
            APPSharedUtils.setFirstXX(context,"FIRST_PUBLISH");
        }
        aDialog.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止双击弹窗
                long now = System.currentTimeMillis();
                // This second throttle shares clickTime with show. The keyboard and dialog are
                // closed before the callback, and the clip wins over the text whenever audioPath
                // is non-empty.
                if (now - clickTime > 1000) {
                    clickTime = now;
                    hideAll(context);
                    if (onTextFetcher != null) {
                        // This reads the field, not the show argument, so removing or re-recording
                        // the clip switches send back to text.
                        if (TextUtils.isEmpty(DiscoveryCommentInputManager.this.audioPath)){
                            onTextFetcher.onFetch(etView.getText().toString(), dynamicId, isReplyComment);
                        }else {
                            onTextFetcher.onFetchAudio(DiscoveryCommentInputManager.this.audioPath, dynamicId, isReplyComment);
                        }
                    }
                }
            }
        });
        aDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed, and other keys fall through to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //隐藏输入框
                    hideAll(context);
                    return true;
                }
                return false;
            }
        });
        // A finger-down on the sv area closes the input and consumes the touch.
        aDialog.findViewById(R.id.sv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //隐藏输入框
                    hideAll(context);
                    return true;
                }
                return false;
            }
        });
        // Voice mode clears any text and makes the editor INVISIBLE, so it keeps its layout space.
        // It shows the clip panel with the duration followed by a 〃 mark, so 12 shows as "12〃",
        // and a tap on it plays the clip.
        if (!TextUtils.isEmpty(audioPath)){
            ((EditText) aDialog.findViewById(R.id.et_input)).setText("");
            aDialog.findViewById(R.id.et_input).setVisibility(View.INVISIBLE);
            aDialog.findViewById(R.id.voiceInputLl).setVisibility(View.VISIBLE);
            ((TextView) aDialog.findViewById(R.id.audioDurationTv)).setText(String.format("%d〃", audioDuration));
            RelativeLayout audioPlayRl = (RelativeLayout) aDialog.findViewById(R.id.audioPlayRl);
            ImageView audioPlayIv = (ImageView) aDialog.findViewById(R.id.audioPlayIv);
            audioPlayRl.setOnClickListener(view -> SoundPlayerManager.getInstance().playRecorder(audioPlayIv, audioPath, null));

            // Removing the clip brings back text mode and re-enables recording. The editor was
            // emptied above, which matches the rule that recording is allowed only with empty
            // text.
            aDialog.findViewById(R.id.audioRemoveIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog.findViewById(R.id.et_input).setVisibility(View.VISIBLE);
                    aDialog.findViewById(R.id.voiceInputLl).setVisibility(View.INVISIBLE);
                    recordVoiceLl.setEnabled(true);
                    recordVoiceLl.setClickable(true);
                    recordTv.setEnabled(recordVoiceLl.isEnabled());
                    DiscoveryCommentInputManager.this.audioPath = "";
                }
            });
        }else{
            // Text mode: the editor is shown and the clip panel is hidden.
            aDialog.findViewById(R.id.et_input).setVisibility(View.VISIBLE);
            aDialog.findViewById(R.id.voiceInputLl).setVisibility(View.INVISIBLE);
        }

        //当软键盘弹出时，滚动指定组件
        if (this.scrolledView != null && this.anchorView != null) {
            aDialog.getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // lastShow stops repeated scrolling during one keyboard session. lastAnchorY is
                // the anchor's last measured window y and stays 0 until the first post below runs.
                private boolean lastShow;
                private int lastAnchorY;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!isScroll) {
                        return;
                    }

                    int editY = getY(llInput);
                    // A gap above 400 px between the input bar's bottom and the screen bottom
                    // counts as keyboard open, and a gap below 200 px counts as closed; anything
                    // in between changes nothing. For example, with a screen of 2000, a bar top of
                    // 1300 and a bar height of 100, the gap is 600, so the keyboard is open. An
                    // anchor at 1500 with height 120 then scrolls by 1500-1300+120 = 320, which
                    // brings the anchor's bottom up to the bar's top.
                    if (screenHeight - editY - llInput.getHeight() > 400) {
                        if (lastShow) {
                            return;
                        }
                        lastShow = true;
                        int anchorViewDiffY = lastAnchorY - editY + anchorView.getHeight();
                        scrollY(scrolledView, anchorViewDiffY);
                        scrolledView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The anchor is measured again on the scroll target's queue, so
                                // the next keyboard opening starts from a fresh position.
                                lastAnchorY = getY(anchorView);
                            }
                        });
                    } else if (screenHeight - editY - llInput.getHeight() < 200) {
                        lastShow = false;
                        scrolledView.post(new Runnable() {
                            @Override
                            public void run() {
                                lastAnchorY = getY(anchorView);
                            }
                        });
                    }
                }
            });
        }
    }

    public String getDynamicId() {
        return this.dynamicId;
    }

    public String getAudioPath() {
        return this.audioPath;
    }

    public int getAudioDuration() {
        return this.audioDuration;
    }

    public List<QuickReplyListEntity> getQuickReplyList() {
        return this.quickReplyList;
    }

    public int getMaxWordsCount() {
        return this.maxWordsCount;
    }

    public String getHint() {
        return this.hint;
    }

    public View getAnchorView() {
        return this.anchorView;
    }

    public View getScrolledView() {
        return this.scrolledView;
    }

    /**
     * Window-relative y, which is compared against the display height above.
     */
    private int getY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Only these four scroll containers are moved, and any other view is left as it is. A positive
     * dy moves the content up.
     */
    private void scrollY(View view, int dy) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).smoothScrollBy(0, dy);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollBy(0, dy);
        } else if (view instanceof ListView) {
            ((ListView) view).smoothScrollBy(0, dy);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).smoothScrollBy(0, dy);
        }
    }

    private void startMicAnim(){
        // This is posted so the width is read after layout. Five keyframes give four equal parts
        // of the animated fraction. The first three hold the measured width and the last shrinks
        // it to 41 dp. For example, 300 px shrinks to 123 px at density 3.
        recordVoiceLl.post(() -> {
            int width = recordVoiceLl.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(width,
                    width,
                    width,
                    width,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                            , 41f, context.getResources().getDisplayMetrics())).setDuration(2000);
            animator.addUpdateListener(new MicAnimUpdateListener(this));
            animator.start();
        });
    }
}
