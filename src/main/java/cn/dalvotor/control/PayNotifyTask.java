/*
 * Runs the order notification on a worker thread. It prepares a Looper, sends the order through
 * OrderNotifier with the host's context and channel ID, and passes the result to the callback.
 */
package cn.dalvotor.control;

import android.os.Looper;

import cn.dalvotor.commonsdk.api.IPayNotifyBack;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.control.util.OrderNotifier;

import org.json.JSONObject;

/*package*/ class PayNotifyTask implements Runnable {
	final OrderController host;
	final IPayNotifyBack callback;
	final JSONObject order;

	PayNotifyTask(OrderController host,IPayNotifyBack callback,JSONObject order) {
		this.host = host;
		this.callback = callback;
		this.order = order;
	}

	@Override
	public void run() {
		Logger.d("notice order to service...");
		Looper.prepare();
		callback.getNotifyResult(OrderNotifier.noticeOrder(this.host.context,this.host.channelImpl.getChannelID(), this.order));
		// Quitting before loop() lets the loop deliver only messages already due and then return,
		// so the thread can finish.
		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
