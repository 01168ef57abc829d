package com.bratador.analysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The SDK's one toast (callers also knew it as ToastHelper and ToastUtil2). init with any context; show from any thread.
 */
public class ToastUtil {
    private static ToastUtil instance;
    @SuppressLint("StaticFieldLeak")
    private Context context;

    public static ToastUtil getInstance() {
        if (instance == null) instance = new ToastUtil();
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so an Activity passed in is not held by the static
        // instance.
        this.context = context.getApplicationContext();
    }

    public void showToast(final String msg) {
        // Before init is called, messages are dropped without an error.
        if (context == null) return;
        // Posting to the main looper lets any thread call this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void show(String msg) {
        showToast(msg);
    }
}
