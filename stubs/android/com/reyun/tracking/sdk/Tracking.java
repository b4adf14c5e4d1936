// Stand-in for the ReYun tracking SDK: logs each call with its values.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Each call only writes a debug log line, while the ReYun SDK sends these events to its tracking
 * service.
 */
public class Tracking {
    static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.d(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setOrder(String orderId, String currency, int amount) {
        Log.d(TAG, "setOrder " + orderId + " " + currency + " " + amount);
    }

    public static void setPayment(String orderId, String payType, String currency, int amount) {
        Log.d(TAG, "setPayment " + orderId + " " + payType + " " + currency + " " + amount);
    }

    public static void setEvent(String event) {
        Log.d(TAG, "setEvent " + event);
    }

    public static void exitSdk() {
        Log.d(TAG, "exitSdk");
    }
}
