/*
 * Wraps android.util.Log under the tag "SjkLog", filtered by GlobalConfig.enabled and
 * GlobalConfig.logLevel. Nothing is logged while logging is disabled. debug and the stack-trace
 * methods log only when the level is none of Info, Warn or Error. info is dropped at Warn and
 * Error. logError ignores the level.
 */
package com.bratador.analysis;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger2
{

    public static void debug(final Class<?> clz, final String message)
    {
        if (!GlobalConfig.enabled) return;
        if (GlobalConfig.logLevel == SjkAgent.LogLevel.Info
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Warn
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Error) return;
        // Prefixes the caller's simple class name to the message; info writes the message alone.
        Log.d("SjkLog", clz.getSimpleName() + " : " + message);
    }

    public static void info(final Class<?> clz, final String message)
    {
        if (!GlobalConfig.enabled) return;
        if (GlobalConfig.logLevel == SjkAgent.LogLevel.Warn
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Error) return;
        Log.i("SjkLog", message);
    }

    public static void logError(final Class<?> clz, final String message)
    {
        if (!GlobalConfig.enabled) return;
        Log.e("SjkLog", clz.getSimpleName() + " : " + message);
    }

    public static void errorWithThrowable(final Class<?> clz, final String message, Throwable throwable)
    {
        if (!GlobalConfig.enabled) return;
        if (GlobalConfig.logLevel == SjkAgent.LogLevel.Info
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Warn
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Error) return;
        StringWriter stackTraceWriter = getStackTraceWriter(throwable);
        Log.e("SjkLog", clz.getSimpleName() + " : " + message + " : " + stackTraceWriter.toString());
    }

    /**
     * Delegates to errorWithThrowable, so it follows the same level filter.
     */
    public static void errorWithStack(final Class<?> clz, String message, Throwable throwable) { errorWithThrowable(clz, message, throwable); }

    public static void errorWithStack(final Class<?> clz, Throwable throwable)
    {
        if (!GlobalConfig.enabled) return;
        if (GlobalConfig.logLevel == SjkAgent.LogLevel.Info
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Warn
            || GlobalConfig.logLevel == SjkAgent.LogLevel.Error) return;
        StringWriter stackTraceWriter = getStackTraceWriter(throwable);
        Log.e("SjkLog", clz.getSimpleName() + " : " + stackTraceWriter.toString());
    }

    /**
     * Renders the throwable's full printed stack trace, causes included, into a string. throwable
     * must not be null.
     */
    public static StringWriter getStackTraceWriter(Throwable throwable)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter;
    }
}
