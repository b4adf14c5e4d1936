/*
 * Flattens a channel's order JSON into string parameters and sends them through ApiClient as an
 * order notice for the given channel.
 */
package cn.dalvotor.control.util;

import android.content.Context;

import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 渠道订单通知服务端
 */
public class OrderNotifier {

	public static ResultInfo noticeOrder(Context context, String channelId, JSONObject order) {
		HashMap params = new HashMap();
		Iterator<String> keys = order.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns every value into text; for example, 12 becomes "12" and a nested
			// object becomes its JSON.
			params.put(key, order.optString(key));
		}
		return ApiClient.getInstance(context).orderNotice(channelId, params);
	}
}
