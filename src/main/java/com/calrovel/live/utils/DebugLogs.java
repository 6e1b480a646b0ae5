/*
 * A thin logging front end. Each of debug, error and warn checks its own enable flag and builds a
 * tag from the calling class, method and line, read from the current thread's stack. It then sends
 * the message to the installed CustomLogger, or to android.util.Log when none is set. The prefix
 * tag, the logger and the flags are public static state shared by all callers.
 */
package com.calrovel.live.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.util.Formatter;

/**
 * 调试日志管理类
 */
public class DebugLogs {

    public static String tag = "x.j";
    /**
     * When non-null, this receives every enabled message instead of android.util.Log.
     */
    public static CustomLogger logger;

    public static final String baseDir = Environment.getExternalStorageDirectory().getPath()
            + "/finddreams/";
    private static final String infoDir = baseDir + "info/";

    public static boolean loggingEnabled = true;

    /**
     * Each per-level flag copies loggingEnabled once, at class initialization. Changing
     * loggingEnabled later does not change them.
     */
    public static boolean debugEnabled = loggingEnabled;

    public static boolean errorEnabled = loggingEnabled;

    public static boolean infoEnabled = loggingEnabled;

    public static boolean verboseEnabled = loggingEnabled;

    public static boolean warnEnabled = loggingEnabled;

    public static boolean wtfEnabled = loggingEnabled;

    private static final ThreadLocal<ReusableFormatter> threadFormatter = new ThreadLocal<ReusableFormatter>() {
        @Override
        protected ReusableFormatter initialValue() {
            return new ReusableFormatter();
        }
    };

    public interface CustomLogger {
        void debug(String tag, String msg);

        void error(String tag, String msg);

        void warn(String tag, String msg);
    }

    private static String buildTag(StackTraceElement s) {
        String className = s.getClassName();
        String tag = String.format("%s.%s(Line:%s)",
                className.substring(className.lastIndexOf(".") + 1), s.getMethodName(),
                String.valueOf(s.getLineNumber()));
        if (!TextUtils.isEmpty(DebugLogs.tag)) {
            tag = DebugLogs.tag + ":" + tag;
        }
        return tag;
    }

    public static void debug(String msg) {
        if (DebugLogs.debugEnabled) {
            String tag = buildTag(getCallerElement());
            if (logger != null) {
                logger.debug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(String msg) {
        if (DebugLogs.errorEnabled) {
            String tag = buildTag(getCallerElement());
            if (logger != null) {
                logger.error(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void warn(String msg) {
        if (DebugLogs.warnEnabled) {
            String tag = buildTag(getCallerElement());
            if (logger != null) {
                logger.warn(tag, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }


    private static StackTraceElement getCallerElement() {
        // Index 4 depends on a fixed call depth. Past the frames for stack capture, this method
        // and debug, error or warn, it reaches the code that called the logger. Calling this from
        // any other depth returns the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static class ReusableFormatter {

        private Formatter formatter;
        private StringBuilder builder;

        public ReusableFormatter() {
            builder = new StringBuilder();
            formatter = new Formatter(builder);
        }

    }

}
