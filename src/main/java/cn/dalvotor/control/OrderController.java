package cn.dalvotor.control;

import android.content.Context;

import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.IPayNotifyBack;

import org.json.JSONObject;

/**
 * 渠道订单通知服务端
 */
public class OrderController {
	final Context context;
	final CommonInterface channelConfig;

	public OrderController(Context context, CommonInterface channelConfig) {
		this.context = context;
		this.channelConfig = channelConfig;
	}

	public void noticeOrder(JSONObject order, IPayNotifyBack callback) {
		new Thread(new PayNotifyTask(this, callback, order)).start();
	}

	public void noticeOrder(JSONObject order) {
		new Thread(new ServiceNoticeTask(this, order)).start();
	}
}
