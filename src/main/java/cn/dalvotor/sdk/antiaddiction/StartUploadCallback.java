/*
 * Handles the reply to the first play-time report. If reporting is still enabled, it replaces any
 * running Timer with one that fires UploadTimerTask every minute after a one-minute delay.
 */
package cn.dalvotor.sdk.antiaddiction;

import java.util.Timer;

import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.log.LogUtil;

class StartUploadCallback implements StringCallBack {
	final AntiAddictionManager manager;

	StartUploadCallback(AntiAddictionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinish(String responseStr) {
		this.manager.handleResponse(responseStr, 1);
		if(!AntiAddictionManager.enabled) return;
		LogUtil.debug("开启防沉迷上传定时器");
		if (AntiAddictionManager.timer != null) AntiAddictionManager.timer.cancel();
		AntiAddictionManager.timer = new Timer();
		AntiAddictionManager.timer.schedule(new UploadTimerTask(this), 60000L,
				60000L);
	}
}
