/*
 * Handler that installs the stored file through SdCardUtil whenever any message arrives; it is
 * bound to the Looper of the thread that builds it, so installApk runs on that thread.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class FileOpenHandler extends Handler {
	final Activity activity;
	final File file;

	FileOpenHandler(Activity activity, File apkFile) {
		this.activity = activity;
		this.file = apkFile;
	}

	@Override
	public void handleMessage(Message msg) {
		SdCardUtil.installApk(this.activity, this.file);
		super.handleMessage(msg);
	}
}
