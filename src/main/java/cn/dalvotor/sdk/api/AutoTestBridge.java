/*
 * Forwards event messages to an automation platform class that it looks up at run time by
 * reflection. The Activity last stored by setCurrentActivity is passed as the Context. When that
 * class or method is absent, the call only logs and returns.
 */
package cn.dalvotor.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import cn.dalvotor.sdk.util.Logger;

public class AutoTestBridge {

    /**
     * Stays null until setCurrentActivity is called, and it is then passed as the Context argument
     * in that state.
     */
    private static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 向AutoTest自动化平台发送事件（通过反射调用，平台不存在时忽略）
     */
    public static void sendAutoTestEvent(String msg) {
        Logger.d("AutoTestEvent：" + msg);

        try {
            String CLASS_NAME = "cn.dalvotor.autotest.present.AutoTestCenter";
            String METHOD_NAME = "autoTestSendMsg";
            // Class.forName throws when the platform is not bundled, so the catch below turns its
            // absence into a logged no-op.
            Class AutoTestCenterClass = Class.forName(CLASS_NAME);
            Method autoTestSendMsg = AutoTestCenterClass.getMethod(METHOD_NAME,
                    Context.class, String.class);
            // The target is a static method, so the receiver is null, and its arguments must match
            // the (Context, String) signature looked up above.
            autoTestSendMsg.invoke(null, currentActivity, msg);
        } catch (Exception e) {
            Log.d("sdk", "dont neet autotest");
        }
    }

}
