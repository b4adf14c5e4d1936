/*
 * Immutable error or event record that turns itself into JSON for upload.
 */
package cn.dalvotor.control.reporter.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条错误/事件上报
 */
public class ReportEvent {
	final int code;
	final String msg;
	final Throwable error;
	final String data;

	public ReportEvent(int code, String msg) {
		// Short form with no throwable and no data.
		this(code, msg, null, null);
	}

	public ReportEvent(int code, String msg, Throwable error, String data) {
		this.code = code;
		this.msg = msg;
		this.error = error;
		this.data = data;
	}

	@Override
	public String toString() {
		// A null error or null data is written as "", so all four keys are always present. The
		// error field uses the throwable's toString.
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("error", error == null ? "" : error.toString());
			json.put("data", data == null ? "" : data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
