/*
 * Reads and writes strings in the private dalvotor_common_sp preferences file. The getters and
 * setters take a context on each call, while CleanFile relies on the one saved by setContext.
 */
package com.dalvotor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sdk 的键值存储
 */
public class SpUtils {
    private static final String FILE_NAME = "dalvotor_common_sp";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setStringValue(Context ctx, String key, String value) {
        ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context ctx, String key) {
        // A missing key reads as an empty string.
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 清空存储文件，需先 setContext
     */
    public static void CleanFile() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // apply writes in the background, so the file may still hold the old data right after
            // this returns; without setContext, nothing is cleared.
            sp.edit().clear().apply();
        }
    }
}
