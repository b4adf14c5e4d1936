// Stand-in for the ByteDance AppLog SDK: logs each call with its values.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setEnableLog(boolean enable) {
        Log.d(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " channel=" + config.channel + " uriConfig=" + config.uriConfig + " enablePlay=" + config.enablePlay);
    }
}
