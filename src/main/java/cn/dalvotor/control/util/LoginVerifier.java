/*
 * Starts a new thread for each verification, running LoginVerifyTask with all the arguments, and
 * returns at once. The outcome is handled by that task.
 */
package cn.dalvotor.control.util;

import android.app.Activity;
import android.os.Handler;

import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;

import java.util.HashMap;

/**
 * 在子线程中向服务端验证渠道登录
 */
public class LoginVerifier {

	public static void verify(HashMap params, Activity activity, CommonSdkCallBack callBack, CommonInterface channelImpl, Handler handler) {
		new Thread(new LoginVerifyTask(params, activity, callBack, channelImpl, handler)).start();
	}
}
