/*
 * Makes sure a directory exists, copies an asset into a file through Utils, and signals the
 * handler with message 0 when that file then exists; otherwise it shows a toast about the SD card
 * mount.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;

final class SdCardCheckTask implements Runnable {
	final File dir;
	final Activity activity;
	final File file;
	final Handler handler;

	SdCardCheckTask(File directory, Activity activity,
                    File fileToInstall, Handler handler) {
		this.dir = directory;
		this.activity = activity;
		this.file = fileToInstall;
		this.handler = handler;
	}

	@Override
	public void run() {
		// && binds first: an existing directory that is not a file passes without calling mkdirs,
		// and mkdirs is tried only otherwise.
		if ((this.dir.exists()) && (!this.dir.isFile()) || (this.dir.mkdirs())) {
			Utils.copyAssetToFile(this.activity, this.file);
			if (this.file.exists()) {
				this.handler.sendEmptyMessage(0);
			}
			return;
		}

		Utils.toastInfo(
				this.activity,
				"请检测您的sd卡是否挂载！~");
	}
}
