package cn.dalvotor.control;

import android.app.Activity;
import android.os.Looper;

import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

/**
 * Runs the login verification request on a worker thread; the looper it prepares is quit once the
 * request is done, so the thread ends.
 */
final class UserLoginVerifyTask implements Runnable {
    final Activity activity;

    UserLoginVerifyTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        ApiClient.getInstance(activity).userLoginVerify(new HashMap());
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
