// Stand-in for the TalkingData ad-tracking SDK: logs each call with its values.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Calls only log here, while TalkingData's SDK reports them to its service.
 */
public class TalkingDataAppCpa {
    static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init " + appId + " " + channelId);
    }

    public static void onRegister(String accountId) {
        Log.d(TAG, "onRegister " + accountId);
    }

    public static void onLogin(String accountId) {
        Log.d(TAG, "onLogin " + accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currency, String payType) {
        Log.d(TAG, "onPay " + accountId + " " + orderId + " " + amount + " " + currency + " " + payType);
    }

    public static void onCreateRole(String roleName) {
        Log.d(TAG, "onCreateRole " + roleName);
    }
}
