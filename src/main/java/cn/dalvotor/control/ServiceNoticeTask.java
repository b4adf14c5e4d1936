/*
 * Sends the order notification to the service from a worker thread and drops the result. It uses
 * the same Looper prepare, quit and loop steps as the pay notify task, so the thread ends after
 * the call.
 */
package cn.dalvotor.control;

import android.os.Looper;

import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.control.util.OrderNotifier;

import org.json.JSONObject;

/*package*/ class ServiceNoticeTask implements Runnable {
    final OrderController host;
    final JSONObject order;

    ServiceNoticeTask(OrderController host,JSONObject order) {
        this.host = host;
        this.order = order;
    }

    @Override
    public void run() {
    	Logger.d("notice order to service...");
		Looper.prepare();
		OrderNotifier.noticeOrder(this.host.context,this.host.channelImpl.getChannelID(), this.order);
		Looper.myLooper().quitSafely();
		Looper.loop();
    }
}
