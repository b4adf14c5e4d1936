/*
 * Reads typed values from the app's manifest meta-data. Defaults are "", 0 or false, so callers
 * never get null.
 */
package cn.dalvotor.control.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单中融合sdk的配置
 */
public class AppInfoUtil {

	private static Bundle getMeta(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A manifest with no meta-data gives an empty Bundle, so the lookups below return
			// defaults instead of failing.
			return appInfo.metaData != null ? appInfo.metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new Bundle();
		}
	}

	private static String getString(Context context, String key) {
		Object value = getMeta(context).get(key);
		// A missing key gives "", unlike PhoneInfoUtil.getMetaData. Integers are turned into text;
		// for example, 12 gives "12".
		return value == null ? "" : String.valueOf(value);
	}

	private static int getInt(Context context, String key) {
		try {
			// Works whether the value was stored as a number or as text: " 12 " gives 12, while an
			// empty or non-numeric value gives 0.
			return Integer.parseInt(getString(context, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getChanleId(Context context) {
		return getInt(context, "DALVOTOR_ChanleId");
	}

	public static int getChannelType(Context context) {
		return getInt(context, "DALVOTOR_ChannelType");
	}

	public static String getCallBackPrefix(Context context) {
		return getString(context, "DALVOTOR_CallBackPrefix");
	}

	public static boolean hasLogo(Context context) {
		// Bundle.getBoolean returns false when the key is missing or holds a value that is not a
		// boolean.
		return getMeta(context).getBoolean("DALVOTOR_HasLogo", false);
	}

	public static String getAppKey(Context context) {
		return getString(context, "DALVOTOR_AppKey");
	}

	public static String getReportKey(Context context) {
		return getString(context, "DALVOTOR_ReportKey");
	}
}
