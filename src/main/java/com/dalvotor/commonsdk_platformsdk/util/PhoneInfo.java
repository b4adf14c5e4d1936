/*
 * Collects device identifiers once, in a lazily created process-wide instance, and offers a reader
 * for integer meta-data values from the manifest.
 */
package com.dalvotor.commonsdk_platformsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.dalvotor.sdk.api.ApiClient;

import com.dalvotor.utils.PhoneInfoUtil;

import java.util.UUID;

/**
 * 设备信息，取自 PhoneInfoUtil
 */
public class PhoneInfo {
    /**
     * These static fields are read when the class loads, before any instance exists.
     */
    public static String brand = Build.BRAND;
    public static String model = PhoneInfoUtil.getPhoneType();
    private static PhoneInfo instance;

    public String IMEI;
    public String mac;
    public String deviceInfo;
    public String utma;
    public String resolution;
    public String androidVersion;
    public String android_Id;
    public String uuidstr;

    private PhoneInfo(Context context) {
        IMEI = PhoneInfoUtil.getImeiFitstCode(context);
        mac = PhoneInfoUtil.getMacAddress(context);
        resolution = PhoneInfoUtil.getDisplay(context);
        deviceInfo = ApiClient.getDeviceCode(context);
        androidVersion = ApiClient.getPhoneSystem();
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        utma = android_Id;
        // A name-based UUID of android_Id followed by IMEI, so the same pair always gives the same
        // value; a null part is joined as the text null.
        uuidstr = UUID.nameUUIDFromBytes((android_Id + IMEI).getBytes()).toString();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The application context
     * keeps no Activity alive, and context arguments after the first call are ignored.
     */
    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }

    public static int getMetaInt(Context context, String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
