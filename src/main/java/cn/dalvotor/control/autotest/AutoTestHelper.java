/*
 * Forwards test event messages to an optional test center class found by reflection. If the class
 * is absent, the call returns quietly. Otherwise its autoTestSendMsg(Context, String) is invoked
 * with no receiver and the activity from setActivity, which stays null until setActivity is
 * called.
 */
package cn.dalvotor.control.autotest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.dalvotor.commonsdk.logging.DebugLog;

import java.lang.reflect.Method;

public class AutoTestHelper {
	private static Activity activity;
	
	public static void setActivity(Activity activity) {
		AutoTestHelper.activity = activity;
	}
	
	public static void sendAutoTestMsg(String msg) {
		DebugLog.log("commonsdk AutoTestEvent："+msg);
		Class<?> autoTestCenter = null;
		try {
			autoTestCenter = Class.forName("cn.dalvotor.autotest.present.AutoTestCenter");
		} catch (Exception e) {
		}
		if(autoTestCenter==null) {
			return;
		}
		try {
			Method method = autoTestCenter.getMethod("autoTestSendMsg", Context.class,String.class);
			method.invoke(null, AutoTestHelper.activity,msg);
		} catch (Exception e) {
			Log.e("vendorsdk","commonsdk dont neet autotest");
		}
	}
}
