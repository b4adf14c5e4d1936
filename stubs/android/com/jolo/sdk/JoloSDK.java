// Stand-in for the Jolo game SDK (com.jolo.sdk.JoloSDK): a plain sign-in screen (request 102) and a pay
// screen (request 103) that answers unpaid. It keeps the game's app id and the name last signed in.
package com.jolo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jolo.account.activity.LoginActivity;
import com.jolo.account.activity.PayActivity;

public class JoloSDK {
    public static String appId;
    public static String userName;

    public static void initJoloSDK(Context context, String appId) {
        JoloSDK.appId = appId;
    }

    public static void login(Activity activity) {
        if (LoginActivity.isCreated) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 102);
    }

    public static void logoff(Activity activity) {
        userName = null;
    }

    public static void startPay(Activity activity, String order, String sign) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("sign", sign);
        activity.startActivityForResult(intent, 103);
    }

    public static void releaseJoloSDK() {
        appId = null;
        userName = null;
    }
}
