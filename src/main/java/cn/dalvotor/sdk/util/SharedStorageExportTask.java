/*
 * Writes a credential list, as JSON encrypted with AesUtil, to the fixed file
 * Android/data/dalvotor/USER.DAT on external storage. It creates the folders and the file when
 * absent and overwrites any earlier content. Errors are logged and swallowed.
 */
package cn.dalvotor.sdk.util;

import android.os.Environment;

import cn.dalvotor.sdk.entry.CredentialList;
import cn.kkk.sdk.util.AesUtil;

import java.io.File;
import java.io.FileWriter;

/**
 * 共享空间保存任务
 */
class SharedStorageExportTask implements Runnable {

	final UserStore store;
	final CredentialList userList;

	SharedStorageExportTask(UserStore store,CredentialList userList) {
		this.store = store;
		this.userList = userList;
	}

	@Override
	public void run() {
		final String content = userList.toJson();
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/Android/data/dalvotor/USER.DAT");

			String dirPath = file.getParentFile().getAbsolutePath();

			File fileDir = new File(dirPath);

			if (!fileDir.exists() || !fileDir.isDirectory()) {
				fileDir.mkdirs();
			}

			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}

			// The false flag truncates the file, so each run replaces the whole list.
			FileWriter fw = new FileWriter(file, false);

			fw.write(new AesUtil().getEncString(content));

			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
