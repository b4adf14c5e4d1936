/*
 * Keeps the application context from init in a package-visible field, which Utils.getPayKey reads.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.content.Context;

public class SdkInitHelper {
    static Context appContext;

    public static void init(Activity activity) {
        appContext = activity.getApplicationContext();
    }
}
