// Stand-in for LRecyclerView's WeakHandler (com.github.jdsjlzx.util): a main-thread Handler.
package com.github.jdsjlzx.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
