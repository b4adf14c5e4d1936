/*
 * Shows a toast from a background thread. Toast needs a Looper on its thread, so one is prepared
 * and then quit, letting the thread end.
 */
package cn.dalvotor.control.api;

import android.os.Looper;

import cn.dalvotor.commonsdk.util.ToastUtil;

/*package*/ class ApiClientSyncTask implements Runnable{
	final ApiClient client;

	ApiClientSyncTask(ApiClient client){
		this.client = client;
	}

	@Override
	public void run() {
		Looper.prepare();
		ToastUtil.show(client.context,"");
		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
