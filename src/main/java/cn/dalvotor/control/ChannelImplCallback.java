/*
 * Receives a channel's login and order events and forwards them. Login success goes to server
 * verification on a new thread. Login failure goes straight back to the game callback. Order ids
 * come from ApiClient.
 */
package cn.dalvotor.control;

import android.app.Activity;

import cn.dalvotor.commonsdk.advert.AdvertObserverHub;
import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.ImplCallback;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.util.LoginVerifier;
import cn.dalvotor.control.util.ResultNotify;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道回调融合层：登录验证、下单
 */
public class ChannelImplCallback implements ImplCallback {
	final Activity activity;
	final CommonSdkCallBack callBack;
	final CommonInterface channelImpl;

	ChannelImplCallback(Activity activity, CommonSdkCallBack callBack, CommonInterface channelImpl, AdvertObserverHub advertManager) {
		this.activity = activity;
		this.callBack = callBack;
		this.channelImpl = channelImpl;
	}

	@Override
	public void onLoginSuccess(String uid, String userName, JSONObject ext, String token, String sign) {
		// The map holds uid and user_name, plus the JSON text of ext only when ext is non-null.
		HashMap params = new HashMap();
		params.put("uid", uid);
		params.put("user_name", userName);
		if (ext != null) {
			params.put("ext", ext.toString());
		}
		// No Handler is passed, so LoginVerifier runs without one.
		LoginVerifier.verify(params, activity, callBack, channelImpl, null);
	}

	@Override
	public void onLoginFail(int code) {
		ResultNotify.ShowLoginFail(activity, callBack, code);
	}

	@Override
	public ResultInfo getOrderId(JSONObject extraParams, CommonSdkChargeInfo info) {
		// Returns the result of ApiClient.orderCreate directly, so this call blocks for as long as
		// that call takes.
		return ApiClient.getInstance(activity).orderCreate(info, extraParams);
	}
}
