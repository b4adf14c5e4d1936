/*
 * Runs as a Runnable to write a credential list, as JSON encrypted with AesUtil, to a file in a
 * folder named after the app's package on external storage. Missing folders and the file are
 * created first, and the file is overwritten, not appended.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.os.Environment;

import cn.dalvotor.sdk.entry.CredentialList;
import cn.kkk.sdk.util.AesUtil;

import java.io.File;
import java.io.FileWriter;

/**
 * 保存独立包空间任务
 */
class PackageExportTask implements Runnable {

	final UserStore store;
	final CredentialList userList;
	final Context context;

	PackageExportTask(UserStore store, CredentialList userList,
			Context context) {
		this.store = store;
		this.userList = userList;
		this.context = context;
	}

	@Override
	public void run() {
		final String content = userList.toJson();

		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + context.getPackageName() + File.separator + "dalvotor_user_info.properties");

			String dirPath = file.getParentFile().getAbsolutePath();

			File fileDir = new File(dirPath);

			if (!fileDir.exists() || !fileDir.isDirectory()) {
				fileDir.mkdirs();
			}

			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}

			try (FileWriter fw = new FileWriter(file, false)) {
				fw.write(new AesUtil().getEncString(content));
			}
		} catch (Exception e) {
			// Any failure, from storage or from encryption, is only logged, and the task ends
			// silently.
			e.printStackTrace();
		}
	}
}
