/*
 * Reads the app id and game id from manifest meta-data through PhoneInfoUtil. It uses a singleton
 * bound to the application context of whichever caller arrives first.
 */
package cn.dalvotor.commonsdk.entry;

import android.content.Context;

import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

/**
 * 客户端配置（清单 meta-data）
 */
public class CommonSdkClientConfigInfo {
    private static CommonSdkClientConfigInfo instance;
    private final Context context;

    private CommonSdkClientConfigInfo(Context context) {
        // Holding the application context rather than the caller's keeps an Activity from being
        // retained for the process lifetime. Contexts passed to later getInstance calls are
        // ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized CommonSdkClientConfigInfo getInstance(Context context) {
        if (instance == null) {
            instance = new CommonSdkClientConfigInfo(context);
        }
        return instance;
    }

    /**
     * Read from meta-data on every call rather than cached.
     */
    public String getAppId() {
        return PhoneInfoUtil.getMetaData(context, "DALVOTOR_AppID");
    }

    public String getGameId() {
        return PhoneInfoUtil.getMetaData(context, "DALVOTOR_GAMEID");
    }
}
