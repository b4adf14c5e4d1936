/*
 * Turns message codes into anti-addiction work on the handler's thread. Codes 990 and 1000 upload
 * a play time of 5 and send the reply back to the manager. Code 2000 clears ApiClient.fromId and
 * broadcasts the change-user action.
 */
package cn.dalvotor.sdk.antiaddiction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.api.ApiClient;

class AntiAddictionHandler extends Handler {
	final AntiAddictionManager manager;

	AntiAddictionHandler(AntiAddictionManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 990:
		case 1000:
			ApiClient.getInstance(this.manager.activity).sendAntiAddictionTime(
					5, SdkCenterManger.getInstance().getUid(),
					DalvotorService.currentSession.age + "",
					new UploadResponseCallback(this));
			break;
		case 2000:
			Intent intent = new Intent();
			intent.setAction("cn.dalvotor.change.user");
			ApiClient.fromId = null;
			this.manager.activity.sendBroadcast(intent);
			break;
		}
	}
}
