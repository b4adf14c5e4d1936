/*
 * Looks up the current process name and the pay signing key.
 */
package cn.dalvotor.commonsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

import cn.dalvotor.control.util.AppInfoUtil;

public class Utils {
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is treated like an empty list, so the method falls through to
        // null.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Matching on Process.myPid finds this process's entry. If nothing matches, null
                // is returned.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 支付签名用的 key，即应用 key；SdkInitHelper.init 之前为 null
     */
    public static String getPayKey() {
        // The key is read through AppInfoUtil, which returns "" when the manifest entry is absent.
        return SdkInitHelper.appContext == null ? null : AppInfoUtil.getAppKey(SdkInitHelper.appContext);
    }
}
