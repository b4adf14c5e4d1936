/*
 * Sends form, query or JSON requests with HttpURLConnection and turns the server's JSON envelope
 * into a ResultInfo. The public methods only choose the method, body and content type. send does
 * all the I/O, and toResult maps its text, or null on failure, to a code, a message and a data
 * string.
 */
package cn.dalvotor.control.api;

import android.util.Log;

import cn.dalvotor.commonsdk.entry.ResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合接口的http请求，服务端返回 {code, msg, data}
 */
public class HttpRequester {

	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static ResultInfo post(String url, HashMap header, HashMap params) {
		return toResult(send("POST", url, header, encode(params), "application/x-www-form-urlencoded"));
	}

	/**
	 * Sends the same request as post, under a separate name for notice calls.
	 */
	public static ResultInfo postNotice(String url, HashMap header, HashMap params) {
		return post(url, header, params);
	}

	public static ResultInfo request(String url, HashMap header, HashMap params) {
		return toResult(send("GET", buildUrl(url, header, params), header, null, null));
	}

	public static String getString(String url, HashMap header) {
		return send("GET", url, header, null, null);
	}

	/**
	 * Appends the encoded params after "?", or after "&" if the URL already has a query. For
	 * example, "x?a=1" with {b:2} gives "x?a=1&b=2".
	 */
	public static String buildUrl(String url, HashMap header, HashMap params) {
		String query = encode(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	public static String postJson(String url, String json, String token) {
		HashMap header = new HashMap();
		header.put("token", token);
		return send("POST", url, header, json, "application/json");
	}

	/**
	 * Pairs come out in HashMap iteration order, which is unspecified. Null values become empty;
	 * for example, {"n":"a b"} gives "n=a+b".
	 */
	static String encode(HashMap params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 返回响应内容，出错时返回null
	 */
	static String send(String method, String url, HashMap header, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (header != null) {
				for (Object o : header.entrySet()) {
					Map.Entry e = (Map.Entry) o;
					conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// A status of 400 or above reads the error stream, so error bodies are still returned
			// as text. Null is returned only when an exception is thrown.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// getErrorStream can be null, for example when there is no body, and then an empty
			// string is returned.
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Log.e("commonsdk", "http " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, whether the request succeeded or threw.
				conn.disconnect();
			}
		}
	}

	static ResultInfo toResult(String text) {
		ResultInfo result = new ResultInfo();
		if (text == null) {
			result.code = -1;
			result.msg = "网络异常，请稍后重试";
			return result;
		}
		try {
			JSONObject json = new JSONObject(text.trim());
			// A missing or non-integer code becomes -1. Data that is absent or JSON null becomes
			// "", and an object or array becomes its JSON text; for example,
			// {"code":0,"data":{"a":1}} gives code 0 and data {"a":1}.
			result.code = json.optInt("code", -1);
			result.msg = json.optString("msg");
			Object data = json.opt("data");
			result.data = data == null || data == JSONObject.NULL ? "" : data.toString();
		} catch (JSONException e) {
			// Text that is not JSON, such as an HTML error page, maps to -1 with the parse
			// message.
			result.code = -1;
			result.msg = "数据解析异常";
		}
		return result;
	}
}
