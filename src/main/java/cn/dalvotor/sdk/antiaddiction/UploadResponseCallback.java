/*
 * Passes the reply of a handler-triggered upload to handleResponse with mode 1, the same mode used
 * for the first report.
 */
package cn.dalvotor.sdk.antiaddiction;

import cn.dalvotor.sdk.api.StringCallBack;

class UploadResponseCallback implements StringCallBack {
	final AntiAddictionHandler handler;

	UploadResponseCallback(AntiAddictionHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFinish(String responseStr) {
		this.handler.manager.handleResponse(responseStr, 1);
	}
}
