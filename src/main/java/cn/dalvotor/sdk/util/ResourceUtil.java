/*
 * Looks up resource ids by type and name in the app's own package. The three methods perform the
 * same lookup, and Resources.getIdentifier returns 0 when no such resource exists.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;

public class ResourceUtil {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }
}
