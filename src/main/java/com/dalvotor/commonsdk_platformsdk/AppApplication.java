/*
 * Application subclass that passes the base context to the platform SDK in attachBaseContext,
 * before the framework call, and initialises its games API in onCreate before super.onCreate().
 */
package com.dalvotor.commonsdk_platformsdk;

import android.app.Application;
import android.content.Context;

import cn.dalvotor.commonsdk.CommonSdkManger;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        CommonSdkManger.getInstance().initGamesApi(this);
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        CommonSdkManger.getInstance().initPluginInAppcation(base);
        super.attachBaseContext(base);
    }
}
