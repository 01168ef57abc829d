/*
 * Keeps one shared bottom dialog for typing a comment. show builds a new dialog each call with the
 * voice rows hidden and replaces the stored one. The send click passes the trimmed input to the
 * fetcher, and its boolean goes back to ADialog as the click's result. hideAll dismisses the
 * stored dialog if it is showing, then forgets it.
 */
package com.gallevex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.cyteno.dialog.common.ADialog;
import com.gallevex.R;

/**
 * The bottom comment box: the send button hands the text to the fetcher, which keeps the box open by
 * returning true.
 */
public class CommentInputManager {
    /**
     * One shared instance, so every caller shares the single dialog field.
     */
    private static final CommentInputManager INSTANCE = new CommentInputManager();
    private ADialog dialog;

    public static CommentInputManager getInstance() {
        return INSTANCE;
    }

    public interface OnTextFetcher {
        boolean onFetch(String content);
    }

    public void show(Context context, OnTextFetcher fetcher) {
        dialog = ADialog.newBuilder()
                .with(context)
                .layoutId(R.layout.dialog_discovery_comment_edit_layout)
                .size(1f, -2f)
                .gravity(Gravity.BOTTOM)
                .viewVisible(R.id.recordVoiceLl, View.GONE)
                .viewVisible(R.id.voiceInputLl, View.GONE)
                .viewClickWithResultListener(R.id.tv_send, (root, view, result) ->
                        fetcher.onFetch(((EditText) root.findViewById(R.id.et_input)).getText().toString().trim()))
                .create();
        // Shows only when the builder produced a dialog.
        if (dialog != null) dialog.show();
    }

    public void hideAll(Context context) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Cleared even when it was not showing, so the next show starts fresh.
        dialog = null;
    }
}
