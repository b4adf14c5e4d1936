/*
 * Handler that, on any message, asks SdCardUtil to install the stored file for the stored
 * activity; the message contents are ignored.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class ActivityFileHandler extends Handler {
	final Activity activity;
	final File file;

	ActivityFileHandler(Activity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void handleMessage(Message msg) {
		SdCardUtil.installApk(activity, this.file);
		super.handleMessage(msg);
	}
}
