/*
 * Builds the login result JSON from the stored login info and hands it, or a failure message, to
 * the game's callback.
 */
package cn.dalvotor.control.util;

import android.app.Activity;
import android.util.Log;

import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.SamSungCommonSdkCallBack;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.control.CommonSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果回调给游戏
 */
public class ResultNotify {

	static String loginJson(CommonBackLoginInfo info) {
		JSONObject json = new JSONObject();
		try {
			// The user id is written under both user_id and userId, so readers of either key find
			// it.
			json.put("user_id", info.userId);
			json.put("userId", info.userId);
			json.put("guid", info.guid);
			json.put("cp_ext", info.cp_ext);
			json.put("new_sign", info.new_sign);
			json.put("timestamp", info.timestamp);
			json.put("is_register", info.isRegister);
			json.put("platformChanleId", CommonSdkImpl.chanleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static void notifyLoginSuccess(CommonBackLoginInfo info, CommonSdkCallBack callBack) {
		// Code 0 marks success. Failure instead passes the channel's code with a fixed text.
		callBack.loginOnFinish(loginJson(info), 0);
	}

	public static void ShowLoginFail(Activity activity, CommonSdkCallBack callBack, int code) {
		callBack.loginOnFinish("登录失败", code);
	}

	public static void notifySamsungLoginSuccess(CommonBackLoginInfo info, SamSungCommonSdkCallBack callBack) {
		// Only writes the login JSON to the log under the commonsdk tag.
		Log.d("commonsdk", "samsung login " + loginJson(info));
	}
}
