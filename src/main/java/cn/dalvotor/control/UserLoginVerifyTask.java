package cn.dalvotor.control;

import android.app.Activity;
import android.os.Looper;

import cn.dalvotor.control.api.ApiClient;

/**
 * Runs the login verification request on a worker thread; a looper is prepared and then looped so
 * the thread stays alive afterwards.
 */
final class UserLoginVerifyTask implements Runnable {
    final Activity activity;

    UserLoginVerifyTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        ApiClient.getInstance(activity).userLoginVerify(null);
        Looper.loop();
    }
}
