/*
 * Shows short toasts from a string resource id or from text, with one overload that takes its
 * duration from the caller.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUitl {


	public static void ToastMessage(Context context, int stringId) {
		Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * dura is passed to Toast.makeText unchanged, so it is expected to be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void ToastMessage(Context context, String msg, int dura) {
		Toast.makeText(context, msg, dura).show();
	}
}
