package cn.dalvotor.sdk.util;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * 日志打印工具类,DEBUG为false时不打印日志.
 */
public class Logger {
    public static boolean DEBUG = false;
    public static void d(Object paramObject) {
        if (DEBUG) {
            String str;
            if (paramObject == null) {
                str = "null";
            } else {
                Class localClass = paramObject.getClass();
                if (localClass.isArray()) {
                    StringBuilder localStringBuilder = new StringBuilder(localClass.getSimpleName());
                    localStringBuilder.append(" [ ");
                    int j = Array.getLength(paramObject);
                    for (int k = 0; k < j; k++) {
                        if (k != 0) {
                            localStringBuilder.append(", ");
                        }
                        localStringBuilder.append(Array.get(paramObject, k));
                    }
                    localStringBuilder.append(" ]");
                    str = localStringBuilder.toString();
                } else {
                    str = "" + paramObject;
                }
            }
            Log.d("dalvotor", str);
        }
    }

    public static void d(Object paramObject, String paramString) {
        if (DEBUG) {
            String str;
            if (paramObject == null) {
                str = "null";
            } else {
                Class localClass = paramObject.getClass();
                if (localClass.isArray()) {
                    StringBuilder localStringBuilder = new StringBuilder(localClass.getSimpleName());
                    localStringBuilder.append(" [ ");
                    int j = Array.getLength(paramObject);
                    for (int k = 0; k < j; k++) {
                        if (k != 0) {
                            localStringBuilder.append(", ");
                        }
                        localStringBuilder.append(Array.get(paramObject, k));
                    }
                    localStringBuilder.append(" ]");
                    str = localStringBuilder.toString();
                } else {
                    str = "" + paramObject;
                }
            }
            Log.d(paramString, str);
        }
    }
}
