/*
 * Passes the message straight to the platform SDK's ToastUitl.ToastMessage.
 */
package cn.dalvotor.commonsdk.util;

import android.content.Context;

import cn.dalvotor.sdk.util.ToastUitl;

public class ToastUtil {
    public static void show(Context context, String msg) {
        ToastUitl.ToastMessage(context, msg);
    }
}
