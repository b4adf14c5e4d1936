/*
 * Runs once a minute on the Timer thread. On the fifth tick it resets the shared counter and sends
 * message 1000, so the upload itself runs on the handler's thread.
 */
package cn.dalvotor.sdk.antiaddiction;

import java.util.TimerTask;

import cn.dalvotor.sdk.util.log.LogUtil;

class UploadTimerTask extends TimerTask {
	final StartUploadCallback callback;

	UploadTimerTask(StartUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		AntiAddictionManager.minuteCount += 1;
		if (AntiAddictionManager.minuteCount == 5) {
			LogUtil.debug("正在上传防沉迷时间");
			AntiAddictionManager.minuteCount = 0;
			this.callback.manager.handler.sendEmptyMessage(1000);
		}
	}
}
