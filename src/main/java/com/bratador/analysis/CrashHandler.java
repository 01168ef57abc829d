/*
 * Handles uncaught exceptions for the process through one shared instance. It logs the stack
 * trace, marks the playback service as stopped, and wraps the trace in an error PlaybackEvent sent
 * through SjkAgent.postCrashInfo. It then pauses and kills the process. setContext must run before
 * a crash, since the report uses the stored context.
 */
package com.bratador.analysis;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  public static CrashHandler instance;
  public Context context;

  /**
   * Creates the instance lazily; synchronized so concurrent first calls share one.
   */
  public static synchronized CrashHandler getInstance() {
    if (instance != null) {
      return instance;
    }
    instance = new CrashHandler();
    return instance;
  }

  /**
   * Renders the full trace, causes included, as printStackTrace prints it.
   */
  private String stackTraceToString(Throwable throwable) {
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    throwable.printStackTrace(printWriter);
    printWriter.close();
    return stringWriter.toString();
  }

  public void setContext(Context context) {
    this.context = context;
  }

  @Override
  public void uncaughtException(Thread paramThread, Throwable e) {

    Logger2.logError(CrashHandler.class, stackTraceToString(e));

    // The playback service counts as stopped from here, so the next resume starts it again
    // when playback is on.
    GlobalConfig.isStartVideoPlaybackService = false;
    String err = stackTraceToString(e);
    Logger2.debug(CrashHandler.class, "SjkCrashHandler 异常信息：" + err);

    PlaybackEvent playbackEvent = new PlaybackEvent();
    playbackEvent.setEventType("error");
    playbackEvent.setContent(err);

    // 传输crash信息
    SjkAgent.postCrashInfo(context, playbackEvent);
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e2) {
      Logger2.errorWithStack(CrashHandler.class, e2);
    }
    android.os.Process.killProcess(android.os.Process.myPid());

  }

}
