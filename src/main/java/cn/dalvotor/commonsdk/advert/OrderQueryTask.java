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
        // Gives this pool thread a Looper before ApiClient is used, unless an earlier task on it
        // did. The looper is quit before Looper.loop, so the thread goes back to the pool.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ApiClient apiClient = ApiClient.getInstance(handler.manager.context);
        ResultInfo result = apiClient.orderState(order);
        if(result != null && result.code == 0){
            //到账上报
            handler.manager.reportPayFinish(result.data);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
