package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Runnable that reports a purchase with platform type "td" to the advert API on a worker thread.
 */
class TdPurchaseReportTask implements Runnable {
    final TalkingDataAdvertObserver owner;
    final Context context;
    final JSONObject params;

    TdPurchaseReportTask(TalkingDataAdvertObserver owner, JSONObject params, Context context) {
        this.owner = owner;
        this.params = params;
        this.context = context;
    }

    @Override
    public void run() {
        // A pool thread keeps the looper of an earlier task, which was quit when that task ended.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        HashMap map = new HashMap();
        map.put("user_id", "" + this.params.opt("user_id"));
        map.put("type", "purchase");
        map.put("platform_type", "td");
        // The amount is sent as read, without dividing by 100, and falls back to 100 when the key
        // is missing.
        map.put("order_amount", "" + this.params.optInt("amount", 100));
        map.put("order_id", "" + this.params.opt("order_id"));
        map.put("empower", "1");
        if (ApiClient.getInstance(this.context).advertData(map).code == 0) {
            Log.d("dalvotor", "充值广告上报");
        }

        // The looper is quit first, so Looper.loop returns and the thread goes back to the pool.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
