/*
 * Debug logging controlled by the static DEBUG flag, with arrays printed element by element
 * instead of by their identity string. One method logs under a fixed tag and the other under a tag
 * the caller gives; both build the text the same way and do nothing while the flag is false.
 */
package cn.dalvotor.sdk.util;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * 日志打印工具类,DEBUG为false时不打印日志.
 */
public class Logger {
    /**
     * Public and mutable, so any code can turn logging on at runtime; it starts as false.
     */
    public static boolean DEBUG = false;
    public static void d(Object message) {
        if (DEBUG) {
            String str;
            if (message == null) {
                str = "null";
            } else {
                Class type = message.getClass();
                // java.lang.reflect.Array handles both primitive and object arrays, so an int[]
                // holding 1 and 2 prints as "int[] [ 1, 2 ]"; nested arrays are appended with
                // their default toString.
                if (type.isArray()) {
                    StringBuilder text = new StringBuilder(type.getSimpleName());
                    text.append(" [ ");
                    int j = Array.getLength(message);
                    for (int k = 0; k < j; k++) {
                        if (k != 0) {
                            text.append(", ");
                        }
                        text.append(Array.get(message, k));
                    }
                    text.append(" ]");
                    str = text.toString();
                } else {
                    str = "" + message;
                }
            }
            Log.d("dalvotor", str);
        }
    }

    /**
     * Formats the message the same way as d(Object) but logs it under the given tag.
     */
    public static void d(Object message, String tag) {
        if (DEBUG) {
            String str;
            if (message == null) {
                str = "null";
            } else {
                Class type = message.getClass();
                if (type.isArray()) {
                    StringBuilder text = new StringBuilder(type.getSimpleName());
                    text.append(" [ ");
                    int j = Array.getLength(message);
                    for (int k = 0; k < j; k++) {
                        if (k != 0) {
                            text.append(", ");
                        }
                        text.append(Array.get(message, k));
                    }
                    text.append(" ]");
                    str = text.toString();
                } else {
                    str = "" + message;
                }
            }
            Log.d(tag, str);
        }
    }
}
