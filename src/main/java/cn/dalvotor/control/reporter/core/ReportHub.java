/*
 * Singleton that logs each event. Once init has stored an application context, it also sends the
 * event's JSON to the server as an error log on the control thread pool.
 */
package cn.dalvotor.control.reporter.core;

import android.content.Context;
import android.util.Log;

import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.util.ThreadManager;

/**
 * 融合sdk错误上报：写日志并发给服务端
 */
public class ReportHub {
	public static boolean isDebug = false;

	private static ReportHub instance;
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized ReportHub getInstance() {
		if (instance == null) {
			instance = new ReportHub();
		}
		return instance;
	}

	public void report(final ReportEvent event) {
		Log.e("commonsdk", "report " + event);
		// Before init, only the log line is written, and the event is not kept for later.
		if (context == null) {
			return;
		}
		// The upload runs off the caller's thread, so report can be called from the UI thread.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ApiClient.getInstance(context).sendErrorLog(event.toString());
			}
		});
	}
}
