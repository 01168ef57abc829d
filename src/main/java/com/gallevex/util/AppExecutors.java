/*
 * Holds one shared set of executors: a pool of three threads from computeIO, a single thread from
 * diskIO that runs its tasks one at a time in the order given, and mainThread, which queues each
 * task on the main looper.
 */
package com.gallevex.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: a pool for work off the main thread, and the main thread itself.
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();
    private final ExecutorService computeIO = Executors.newFixedThreadPool(3);
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppExecutors getInstance() {
        return instance;
    }

    public Executor computeIO() {
        return computeIO;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        // Each execute becomes a Handler.post, so a task runs later on the main thread, never
        // inside the calling one.
        return mainHandler::post;
    }
}
