package cn.dalvotor.commonsdk.advert;

import android.os.Looper;

import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;

import org.json.JSONObject;

/**
 * Queries the server for the order state on a pool thread. Only a result with code 0 is reported
 * as a finished payment.
 */
class OrderQueryTask implements Runnable {
    final JSONObject order;
    final OrderHandler handler;
    OrderQueryTask(OrderHandler handler,final JSONObject order){
        this.handler = handler;
        this.order = order;
    }

    @Override
    public void run() {
        // Gives this pool thread a Looper before ApiClient is used. Looper.loop at the end keeps
        // the thread inside loop().
        Looper.prepare();
        ApiClient apiClient = ApiClient.getInstance(handler.manager.context);
        ResultInfo result = apiClient.orderState(order);
        if(result != null && result.code == 0){
            //到账上报
            handler.manager.reportPayFinish(result.data);
        }
        Looper.loop();
    }
}
