/*
 * Posts a purchase report for the tt platform to the backend through ApiClient. It runs as a task
 * on TouTiaoAdvertObserver's executor, with a looper prepared for the call and quit afterwards.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

class TtPurchaseReportTask implements Runnable {
    final TouTiaoAdvertObserver reporter;
    final Context context;
    final JSONObject params;

    TtPurchaseReportTask(TouTiaoAdvertObserver reporter, JSONObject params, Context context) {
        this.reporter = reporter;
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
        map.put("type", "purchase");
        map.put("platform_type", "tt");
        // Integer division: an amount of 250 is sent as "2", and a missing one as "0".
        map.put("order_amount", "" + this.params.optInt("amount") / 100);
        map.put("order_id", "" + this.params.optString("order_id"));
        map.put("empower", "1");
        // Only a zero code is logged; any other result is dropped without retry.
        if (ApiClient.getInstance(this.context).advertData(map).code == 0) {
            Log.d("dalvotor", "充值广告上报");
        }

        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
