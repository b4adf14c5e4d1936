/*
 * Looks up layout and view ids by name through ResUtil, using a context captured by init.
 * getInstance returns null until init has run, and each init replaces the previous helper.
 */
package cn.dalvotor.commonsdk.logging;

import android.content.Context;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * 按名字查找资源 id
 */
public class ResourceHelper {
    private static ResourceHelper instance;
    private final Context context;

    private ResourceHelper(Context context) {
        // The context is stored as given, not converted to the application context.
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ResourceHelper(context);
    }

    public static ResourceHelper getInstance() {
        return instance;
    }

    public int getLayoutId(String name) {
        return ResUtil.getResourceId(context, name, "layout");
    }

    public int getId(String name) {
        return ResUtil.getResourceId(context, name, "id");
    }
}
