/*
 * Works with files on external storage: cache file paths, an encrypted INIT.DAT data file, stored
 * user credentials, and APK install intents. Reads and writes go through checkSdCard and
 * ensureFileExists, so a missing target file is created empty before use, and file text passes
 * through AesUtil on the way in and out. The read and write helpers report failure with null, an
 * empty string or false instead of throwing.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.sdk.entry.UserCredential;
import cn.kkk.sdk.util.AesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SdCardUtil {

	public static final String TAG = "e";
	/**
	 * Top folder in the external storage root, set by initDirectories; it stays null while storage
	 * is not mounted.
	 */
	private static File dalvotorDir;// sdcard上豆丸的总目录

	/**
	 * 获取缓存文件
	 */
	public static File getCacheFile(int appId,String fileName) {
		// Returns null if storage is not mounted, fileName is null, or the top folder cannot be
		// set up. The returned file sits under Android/data/dalvotor/cache on external storage,
		// and this method does not create that folder.
		if (!isSdCardMounted() || null == fileName) {
			return null;
		}
		if (dalvotorDir == null) {
			initDirectories();
			if (dalvotorDir == null) {
				return null;
			}
		}
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + "dalvotor/",
				"cache");
		//缓存文件名由编号和原文件名组成
		String file = "_"+appId+"_" +fileName.substring(fileName.lastIndexOf("/") + 1);
		// Only the part after the last '/' is kept, so appId 12 and "img/icons/b.png" give
		// "_12_b.png"; a name with no '/' is used whole.
		return new File(cacheDir, file);
	}

	/**
	 * 初始化游万总目录和缓存目录
	 */
	public static void initDirectories() {
		// Creates the top folder and its cache child in the external storage root, and leaves
		// dalvotorDir null when storage is not mounted; failures to create a folder are only
		// logged.
		Logger.d("init director");
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Logger.d("sdcard not mounted---------------");
			Log.d("wy", "sdcard not mounted -----------");
			return;
		}
		dalvotorDir = new File(Environment.getExternalStorageDirectory(), "dalvotor");
		// An existing directory counts as ready; otherwise mkdir is tried, and it fails when a
		// plain file already has that name.
		if (dalvotorDir.exists() && !dalvotorDir.isFile() || dalvotorDir.mkdir()) {
			File cacheDir = new File(dalvotorDir, "cache");
			if ((!cacheDir.exists() || cacheDir.isFile()) && !cacheDir.mkdir()) {
				Logger.d("创建cache目录失败");
			}
		} else {
			Logger.d("创建douwan目录失败");
		}
	}

	/**
	 * 读取INIT数据
	 */
	public static String readInitData(Context ctx) {
		// Returns "" when storage is unavailable or INIT.DAT does not exist; otherwise returns the
		// decrypted text, or whatever readEncryptedFile returns on error.
		String result = "";
		if (!checkSdCard()) {
			Logger.d("init save data faile no sd");
			return "";
		}
		String fileName = Environment.getExternalStorageDirectory() + "/Android/data/dalvotor" + "/" + "INIT.DAT";
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			result = readEncryptedFile(fileName);
		}
		return result;
	}

	/**
	 * 安装应用
	 */
	public static void installApk(Context context, File file) {
		Logger.d("安装包 ---> " + file);
		if (context == null || file == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// The new-task flag lets the install screen start from a context that is not an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	/**
	 * 保存INIT数据到SD卡
	 */
	public static void saveInitData(Context ctx, String str) {
		// Only logs on failure; the caller gets no result.
		String tip = "";
		if (!checkSdCard()) {
			tip = "init save data faile no sd";
		} else if (!writeEncryptedFile(str, Environment.getExternalStorageDirectory() + "/Android/data/dalvotor" + "/"
				+ "INIT.DAT")) {
			tip = "init save data faile";
		}
		if (!TextUtils.isEmpty(tip)) {
			Logger.d(tip);
		}
	}

	/**
	 * 检查sdcard是否可使用
	 */
	public static boolean isSdCardMounted() {
		// Same test as checkSdCard, but without logging or exception handling.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		return true;
	}

	/**
	 * Overwrites the file with the AesUtil-encrypted content, creating its folder and the file
	 * first. Returns false when storage is not mounted or any write step throws.
	 */
	public static boolean writeEncryptedFile(String content, String fileName) {
		if (checkSdCard()) {
			ensureFileExists(fileName);
			try {
				FileWriter fw = new FileWriter(new File(fileName), false);
				fw.write(new AesUtil().getEncString(content));
				fw.flush();
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when storage is not mounted and "" on any exception. Lines are joined without
	 * their line breaks before decryption, and an empty file gives "" without calling AesUtil;
	 * since ensureFileExists runs first, a missing file is created and then read as empty.
	 */
	public static String readEncryptedFile(String fileName) {
		try {
			if (checkSdCard()) {
				ensureFileExists(fileName);
				BufferedReader in = new BufferedReader(new FileReader(new File(fileName)));
				String s = null;
				StringBuffer result = new StringBuffer();
				while ((s = in.readLine()) != null) {
					result.append(s);
				}
				String str = result.toString();
				if ((str == null) || (str.equals(""))) {
					return str;
				}
				return new AesUtil().getDesString(str);
			} else {
				return null;
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 确保文件在sd卡存在的
	 */
	private static boolean ensureFileExists(String fileName) {
		// Treats everything up to and including the last '/' as the folder and creates it with any
		// parents, then creates the file if it is absent; exceptions are only printed.
		try {
			Logger.d(TAG, "fileName =" + fileName);
			File dir = new File(fileName.substring(0, fileName.lastIndexOf("/") + 1));
			if (!(dir.exists() && dir.isDirectory())) {
				dir.mkdirs();
			}
			File file = new File(fileName);
			if (!(file.exists() || file.isFile())) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Prefers a per-app user file, named after the package, in the external storage root and reads
	 * its current account; otherwise it falls back to the shared USER.DAT and reads the latest
	 * account. Returns null when storage is not mounted or neither file exists.
	 */
	public static UserCredential readUserInfo(Context ctx) {
		String userFile = Environment.getExternalStorageDirectory() + File.separator + ctx.getPackageName() + File.separator + "dalvotor_user_info.properties";
		if (!checkSdCard())
			return null;
		File existFile = new File(userFile);
		if (existFile.exists()) {
			UserStore store = UserStore.getInstance(userFile);
			return store.getCurrentAccount(ctx);
		}
		Logger.d("新版公共用户数据");
		userFile = Environment.getExternalStorageDirectory() + "/Android/data/dalvotor" + "/" + "USER.DAT";
		existFile = new File(userFile);
		if (!existFile.exists()) {
			return null;
		}
		UserStore store = UserStore.getInstance(userFile);

		return store.getLatestAccount(ctx);
	}

	/**
	 * 检测sd卡是否已加载
	 * 
	 */
	private static boolean checkSdCard() {
		// Any exception while reading the storage state counts as unavailable.
		try {
			String flag = Environment.getExternalStorageState();
			if (flag.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			}
			Logger.d(TAG, "SDCard无法正常使用...");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
