/*
 * Receives order-query messages on the thread of the Looper it was created with, and hands each
 * non-null order with code 1000 to an OrderQueryTask on the manager's pool, keeping the network
 * call off that thread.
 */
package cn.dalvotor.commonsdk.advert;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class OrderHandler extends Handler {
    final OrderQueryManager manager;
    OrderHandler(OrderQueryManager m){
        manager = m;
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject order = (JSONObject) msg.obj;
        if(order == null){return;}
        switch (msg.what){
            case 1000:
                manager.executor.execute(new OrderQueryTask(this,order));
                break;
            default:
                break;
        }
    }
}
