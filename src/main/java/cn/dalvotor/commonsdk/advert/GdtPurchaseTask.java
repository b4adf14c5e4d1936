/*
 * Posts a GDT purchase report for one order to the backend through ApiClient on a pool thread,
 * reading user_id, amount and order_id from the order JSON passed with SDK_PAY_FINISH.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

class GdtPurchaseTask implements Runnable{
    final GdtAdvertObserver owner;
    final Context context;

    final JSONObject order;
    GdtPurchaseTask(GdtAdvertObserver owner, JSONObject order, Context context){
        this.owner = owner;
        this.order = order;
        this.context = context;
    }

    @Override
    public void run() {
        // A pool thread keeps the looper of an earlier task, which was quit when that task ended.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ApiClient apiClient = ApiClient.getInstance(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id",""+order.opt("user_id"));
        map.put("type","purchase");
        map.put("platform_type","gdt");
        // Uses the same default as the GDT action, so an order with no amount is reported as 100
        // to both.
        map.put("order_amount",""+order.optInt("amount",100));
        map.put("order_id",""+order.opt("order_id"));
        map.put("empower","1");

        ResultInfo result = apiClient.advertData(map);
        if(result.code == 0){
            Log.d("dalvotor","充值广告上报");
        }
        // quitSafely lets the following Looper.loop handle the messages already due and then
        // return, so run ends instead of blocking.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
