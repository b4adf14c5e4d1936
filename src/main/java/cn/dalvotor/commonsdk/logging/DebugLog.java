/*
 * Static wrappers over android.util.Log. The one-argument forms use the fixed tag dalvotor_common.
 * Every message goes through String.valueOf, so a null prints as the text null instead of making
 * Log throw.
 */
package cn.dalvotor.commonsdk.logging;

import android.util.Log;

/**
 * 融合 sdk 日志
 */
public class DebugLog {
    private static final String TAG = "dalvotor_common";

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void exception(String tag, Exception e) {
        // The exception is also passed as the throwable, so its stack trace is logged along with
        // its text.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
