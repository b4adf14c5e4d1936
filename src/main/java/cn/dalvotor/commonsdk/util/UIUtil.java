/*
 * Main-thread helpers that run a task or show a toast from any thread through the given activity's
 * runOnUiThread.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.widget.Toast;

public class UIUtil {
    public static void runUI(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void toastShortOnMain(final Activity activity, final String msg) {
        toastOnMain(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void toastOnMain(final Activity activity, final String msg) {
        toastOnMain(activity, msg, Toast.LENGTH_LONG);
    }

    /**
     * Both public toast methods end here and differ only in duration, LENGTH_SHORT or LENGTH_LONG.
     * The toast is built on the UI thread because creating one on a thread without a Looper fails.
     */
    private static void toastOnMain(final Activity activity, final String msg, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }
}
