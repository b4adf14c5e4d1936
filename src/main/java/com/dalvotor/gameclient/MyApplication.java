/*
 * Registers the SDK with the application: attachBaseContext hands the base context to the SDK
 * before the framework call, and onCreate initialises the games API, then initialises the
 * identifier library. Exceptions from that last step are caught so startup continues.
 */
package com.dalvotor.gameclient;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.dalvotor.commonsdk.CommonSdkManger;

import com.dalvotor.utils.OaidUtil;

public class MyApplication extends Application {
    public static final String URL = "http://sdk-api.example/?ct=h5&ac=get_h5url";

    @Override
    public void onCreate() {
        Log.d("gameclient","GameClient Application onCreate");
        CommonSdkManger.getInstance().initGamesApi(this);
        super.onCreate();
        try {
            OaidUtil.getInstance().MdidSdkApplicationInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        CommonSdkManger.getInstance().attachBaseContext(base);
        super.attachBaseContext(base);
    }
}
