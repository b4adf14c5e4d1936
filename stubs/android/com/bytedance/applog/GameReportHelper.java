// Stand-in for the ByteDance AppLog GameReportHelper: logs each event with its values.
package com.bytedance.applog;

import android.util.Log;

/**
 * Only logs here; the real helper reports events through AppLog.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.d(AppLog.TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int num, String payType, String currency, boolean success, int amount) {
        Log.d(AppLog.TAG, "onEventPurchase " + contentType + " " + contentName + " " + contentId + " " + num + " " + payType + " " + currency + " " + success + " " + amount);
    }
}
