package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

/**
 * Runnable that reports a registration with platform type "tt" to the advert API.
 */
class TtRegisterReportTask implements Runnable {
    final TouTiaoAdvertObserver reporter;
    final Context context;

    TtRegisterReportTask(TouTiaoAdvertObserver reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void run() {
        // Looper.prepare throws if this thread already has a looper, as a pool thread does after an
        // earlier task; that looper was quit, so Looper.loop at the end returns at once.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // The request runs synchronously on the pool thread. Only code 0 is logged, and any other
        // result is dropped without a retry.
        HashMap map = new HashMap();
        map.put("type", "register");
        map.put("platform_type", "tt");
        map.put("empower", "1");
        if (ApiClient.getInstance(this.context).advertData(map).code == 0) {
            Log.d("dalvotor", "广告注册上报");
        }

        // Quitting before loop makes loop return at once, so the task ends and the thread goes
        // back to the pool.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
