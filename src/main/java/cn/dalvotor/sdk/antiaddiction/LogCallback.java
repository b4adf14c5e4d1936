/*
 * Only logs the reply to uploadNow, so that reply never reaches handleResponse and cannot stop the
 * timer.
 */
package cn.dalvotor.sdk.antiaddiction;

import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.log.LogUtil;

class LogCallback implements StringCallBack {
	final AntiAddictionManager manager;

	LogCallback(AntiAddictionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinish(String response) {
		LogUtil.debug(response);
	}
}
