package com.gallevex.net.consumer;

import android.content.Context;

import com.gallevex.login.app.LoginActivity;
import com.gallevex.util.AppToast;

import io.reactivex.functions.Consumer;

/**
 * The error side of a request: {@link #onErrorAll(int, String)} hears the server's code (from
 * {@link JsonConsumer}) or -1 for a network failure; unless it returns true, the message is shown, and an
 * invalid token (403) sends the user to sign in again.
 */
public class ThrowableConsumer implements Consumer<Throwable> {
    public final Context context;

    public ThrowableConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        // Anything that is not a CodeException counts as -1, a network failure. That includes
        // parse errors and exceptions thrown by onSuccess.
        int code = e instanceof JsonConsumer.CodeException ? ((JsonConsumer.CodeException) e).code : -1;
        String msg = code == -1 ? "网络异常，请稍后重试" : e.getMessage();
        // Returning true skips both the message and the move to sign-in on 403.
        if (onErrorAll(code, msg)) return;
        AppToast.showShortText(context, msg);
        // For 403 the server's message shows first, then the sign-in screen opens.
        if (code == 403) LoginActivity.newInstance(context);
    }

    public boolean onErrorAll(int code, String msg) throws Exception {
        return false;
    }
}
