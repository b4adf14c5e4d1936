/*
 * Shows a server message as a toast on the main thread, so code on worker threads can call it. A
 * null activity or an empty message does nothing.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.text.TextUtils;

public class MessageUtil {
    /**
     * 在主线程提示服务端消息
     */
    public static void showMessage(final Activity activity, final String msg) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, msg);
            }
        });
    }
}
