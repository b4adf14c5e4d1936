/*
 * Only logs the new orientation value under the commonsdk tag when the configuration changes.
 */
package cn.dalvotor.control.reco;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

/**
 * 屏幕配置变化
 */
public class ConfigChangeHandler {

	public static void handle(Configuration configuration, Activity activity) {
		Log.d("commonsdk", "orientation: " + configuration.orientation);
	}
}
