/*
 * Runs on the UI thread to show the msg field of the outer, undecrypted response as a toast, then
 * stops the upload timer.
 */
package cn.dalvotor.sdk.antiaddiction;

import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONObject;

class ShowToastTask implements Runnable {
	final AntiAddictionManager manager;
	final JSONObject jsonObj;

	ShowToastTask(AntiAddictionManager manager, JSONObject jsonObj) {

		this.manager = manager;
		this.jsonObj = jsonObj;
	}

	@Override
	public void run() {
		ToastUitl.ToastMessage(manager.activity,
				this.jsonObj.optString("msg"));
		this.manager.stopUpload();
	}
}
