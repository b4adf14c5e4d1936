/*
 * Builds and sends the SDK's HTTP requests to its API, payment and log hosts, and turns some
 * replies into local session state. Most request methods follow one path: fill a JSONObject with
 * their own fields, add the shared device and game fields from getCommonsdkParms, and encrypt the
 * JSON with a key derived from the current Unix time in seconds. The encrypted JSON goes into a
 * query map as "p" beside "ts", and getUrl, getSpChargeUrl or getLogUrl turns the map into a URL.
 * Callback-style methods pass that URL to runThread, which runs it on the ThreadManager pool. The
 * String-returning logins and most log senders call doRequest and readJsonData on the caller's
 * thread instead. The static gameId set by init, the firstSend flag and the Context held by the
 * shared instance carry state across these calls; before init runs, game_id comes from manifest
 * meta-data.
 */
package cn.dalvotor.sdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.download.ThreadManager;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.entry.UserInfo;
import cn.dalvotor.sdk.ui.stackview.BaseStackView;
import cn.dalvotor.sdk.util.LogStatistics;
import cn.dalvotor.sdk.util.TextUtil;
import cn.dalvotor.sdk.util.UserStore;
import cn.dalvotor.sdk.util.Utils;
import cn.dalvotor.sdk.util.log.LogUtil;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;

import com.dalvotor.utils.PhoneInfoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared through getInstance, and its Context is the one passed on that first
 * call.
 */
public class ApiClient {

	/**
	 * Set by init to its from_id argument; the requests built here take from_id from Utils rather
	 * than from this field.
	 */
	public static String fromId;
	/**
	 * Game id stored by init; when it is empty, getCommonsdkParms falls back to the manifest
	 * meta-data value.
	 */
	protected static String gameId;
	/**
	 * Created lazily by getInstance and never replaced once set.
	 */
	private static ApiClient appClient;
	Map<String, Bitmap> mapBitmaps = new HashMap<>();
	/**
	 * Used for every system service lookup, resource lookup, package name and storage call in this
	 * class.
	 */
	protected Context mContext;

	/**
	 * 判断是否获得了某项权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Stays false only when a ContextCompat class is found and reports the permission as
		// denied; every other path sets it to true.
		boolean result = false;

        Class clazz = null;
        try {
        	 // Looked up by name so the SDK runs with either support library on the classpath, or
        	 // with neither.
        	 clazz = Class.forName("dalvotor.support.v4.content.ContextCompat");
		} catch (Exception e) {
		}
        if(clazz == null) {
        	try {
        		// Tried only when the first class name could not be loaded.
        		clazz = Class.forName("androidx.core.content.ContextCompat");
        	} catch (Exception e) {
        	}
        }
        
        if (clazz != null) {
        	try {
        		Method method = clazz.getMethod("checkSelfPermission", new Class[] { Context.class, String.class });
        		Object value = method.invoke(null, new Object[] { context, permission });
        		// checkSelfPermission returns an int, boxed to Integer by reflection;
        		// PERMISSION_GRANTED is 0 and a denial is -1.
        		int rest = ((Integer) value).intValue();
                result = rest == PackageManager.PERMISSION_GRANTED;
                if (!result) {
	        		// Logs a ready-made uses-permission line naming the checked permission, for
	        		// pasting into the manifest.
	        		String info = "请在AndroidManifest.xml文件中添加:\n<uses-permission android:name=\"" + permission + "\" />";
	                LogUtil.debug(info);
                }
        	}
        	catch (Exception e) {
        		LogUtil.debug("Exception while check has permission " + permission
        				+ " Exception:" + e);
        		// A failure while invoking the method is treated as granted, so callers go on
        		// rather than stop.
        		result = true;
        	}
        } else {
        	// With no ContextCompat class loaded the check cannot be made, and the permission is
        	// assumed granted.
        	result = true;
        }
		return result;
	}

	/**
	 * True until the server confirms the first float-view log upload; passed to
	 * LogStatistics.buildLogSummary each time that summary is built.
	 */
	private boolean firstSend = true;

	/**
	 * Protected so instances come from getInstance or from subclasses.
	 */
	protected ApiClient(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Acts on the JSON reply of a log upload: only a "code" of "0" counts as success, and then the
	 * stored log set for logType is cleared so it is not sent again. Type 1 is the float-view log,
	 * 2 the login/register step log and 3 the menu log. An empty reply, a non-JSON reply or any
	 * other code leaves the stored logs in place for the next attempt.
	 */
	private void dealLogSendResult(int logType, String responseStr) {
		if(TextUtils.isEmpty(responseStr)) {
			return;
		}

        try {
        	LogUtil.debugTagged(responseStr, "sendLog");
			JSONObject jo = new JSONObject(responseStr);
			// getString throws JSONException when "code" is absent, which skips clearing; a
			// numeric 0 is coerced to the string "0", so both forms match.
			String code = jo.getString("code");
			if("0".equals(code)) {
				if (logType == 1) {
					LogStatistics.clearLogs(mContext);
					// Cleared only after a confirmed upload, so later float-view summaries are
					// built with firstSend false.
					firstSend = false;
				} else if (logType == 2) {
					LogStatistics.clearLog2(mContext);
				} else if (logType == 3) {
					LogStatistics.clearMenuLog(mContext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Precondition: drawable must be a BitmapDrawable; any other Drawable type fails the cast with
	 * ClassCastException.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}
	/**
	 * Adds versionName and versionCode query entries for an installed companion package. When that
	 * package is not installed, or it reports no version name, the pair "1.0" and "1" is used
	 * instead.
	 */
	private void getChargeVersion(Context mContext, HashMap urlParams) {
		if(!Utils.isPackageInstalled(mContext, "cn.dalvotor.charge.widget")) {
			urlParams.put("versionCode", "1");
			urlParams.put("versionName", "1.0");
			return;
		}

		String[] chargeVersion = Utils.getNameCode(mContext, "cn.dalvotor.charge.widget");
		if(chargeVersion == null || TextUtils.isEmpty(chargeVersion[0])) {
			urlParams.put("versionCode", "1");
			urlParams.put("versionName", "1.0");
			return;
		}
		// The array from Utils.getNameCode is read as version name at index 0 and version code at
		// index 1.
		urlParams.put("versionName", chargeVersion[0]);
		urlParams.put("versionCode", chargeVersion[1]);
	}

	// 获取设备码
	public static String getDeviceCode(Context context) {
		// The MD5 input is the IMEI-derived code, the model and the resolution joined with no
		// separator, e.g. code + model + "1080*2400"; a change in any one part gives a different
		// device code.
		String deviceCode = EncoderUtil.encodeByMD5(
				PhoneInfoUtil.getImeiFitstCode(context) + getPhoneType()
						+ getDisplay(context));
		return deviceCode;
	}
	/**
	 * 获取系统显示（分辨率）
	 */
	public static String getDisplay(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Width then height joined by "*", e.g. 1080 and 2400 pixels give "1080*2400".
		return String.valueOf(screenWidth + "*" + screenHeight);
	}
	/**
	 * Returns null when no network is active, which callers treat as a failed request. WAP-type
	 * APNs get a client that routes through a fixed operator proxy with 15-second connect and read
	 * timeouts; every other network gets a default client with 10-second timeouts.
	 */
	private static HttpClient getHttpClient(Context context) {
		String type = getNetworkTypeName(context);
		if (type == null) {
			return null;
		}

		DefaultHttpClient client = null;
		// Decided from the active network's extra info, which on mobile links carries the APN
		// name.
		if (isCmwapType(context)) {
			HttpParams httpParams = new BasicHttpParams();

			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
			// 100 * 1024 gives a 102400-byte socket buffer.
			httpParams.setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 100 * 1024);
			httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, true);

			// 使用cmwap代理
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			// On WAP APNs every request from this client goes through the proxy rather than
			// connecting directly.
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			client = new DefaultHttpClient(httpParams);
		} else {
			// CoreConnectionPNames.CONNECTION_TIMEOUT 设置连接超时为10s
			// CoreConnectionPNames.SO_TIMEOUT 设置请求超时为10s
			client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
		}
		return client;
	}
	/**
	 * Creates the shared instance on first use; later calls return it and ignore their context
	 * argument.
	 */
	public static ApiClient getInstance(Context context) {
		if (appClient == null) {
			appClient = new ApiClient(context);
		}
		return appClient;
	}

    /**
     * 获取网络类型
     *
     * @param context
     *            上下文
     * @return 网络类型
     */
    public static String getNetworkTypeName(Context context) {
        // Returns null when nothing is active; getHttpClient then refuses to build a client.
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        
        if (info == null) {
            return null;
        }
        // Non-empty extra info wins, so the generic type name such as "MOBILE" or "WIFI" is only
        // the fallback.
        String extra = info.getExtraInfo();
        if (extra != null && extra.length() > 0) {
        	return extra;
        }
        return info.getTypeName();
    }
	// 获取手机系统版本
	public static String getPhoneSystem() {
		// An empty string is returned if reading the release fails.
		String phoneSystem = "";
		try {
			phoneSystem = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneSystem;
	}
	// 获取手机型号
	public static String getPhoneType() {
		// An empty string is returned if reading the model fails.
		String PhoneType = "";
		try {
			PhoneType = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PhoneType;
	}
	/**
	 * Maps a field name to a device value for getCommonsdkParms; unknown names, and any exception
	 * thrown by the lookups, yield "".
	 */
	private String getRealParm(String parmName) {
		String parmValue = "";
		try {
			if(parmName.equals("imei")) {
	    		parmValue = PhoneInfoUtil.getImeiFitstCode(this.mContext);
	    	} else if(parmName.equals("oaid")) {
	    		parmValue = PhoneInfoUtil.getOaidCode(this.mContext);
	    	} else if(parmName.equals("mac")) {
	    		parmValue = PhoneInfoUtil.getMacAddress(this.mContext);
	    	} else if(parmName.equals("device")) {
	    		parmValue = getDeviceCode(this.mContext);
	    	} else if(parmName.equals("screen")) {
	    		parmValue = PhoneInfoUtil.getDisplay(this.mContext);
	    	} else if(parmName.equals("model")) {
	    		parmValue = PhoneInfoUtil.getPhoneType();
	    		// A model longer than 20 characters is cut to its first 19, e.g. a 25-character
	    		// model becomes 19 characters; 20 or fewer pass through unchanged.
	    		if(parmValue!=null && parmValue.length()>20){
	    			parmValue = parmValue.substring(0, 19);
	    		}
	    	}
		} catch (Exception e) {

		}
		return parmValue;
	}
	/**
	 * True only when the active network's extra info equals one of three WAP APN names, ignoring
	 * case. With no active network info is null, the NullPointerException is swallowed and the
	 * result is false.
	 */
	private static boolean isCmwapType(Context context) {
    	String type = "";
    	try {
    		ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            type = info.getExtraInfo();
    	} catch (Exception e) {

    	}
		if (TextUtils.isEmpty(type))
			return false;
		if ("cmwap".equalsIgnoreCase(type) || "3gwap".equalsIgnoreCase(type)
				|| "uniwap".equalsIgnoreCase(type))
			return true;

		return false;
	}
	/**
	 * Defaults to true when the check itself throws, for instance a SecurityException without the
	 * network-state permission, so requests are still attempted.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean netState = true;
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			// A connection that is still being set up counts as connected.
			netState = info != null && info.isConnectedOrConnecting();
	  	} catch (Exception e) {
	  		netState = true;
		}
		return netState;
	}
	/**
	 * Writes the session's user name, password and mobile through UserStore to two files on
	 * external storage, only while storage is mounted; nothing is written otherwise. The first
	 * file sits in a folder named after the host package, the second at a fixed path under
	 * Android/data.
	 */
	final void saveUserDataSdkcard(Session session) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + mContext.getPackageName() + File.separator
				+ "dalvotor_user_info.properties";
		UserCredential user = new UserCredential(session.userName,
				session.password);
		// The mobile number is carried in the credential's remark field.
		user.setRemark(session.mobile);
		UserStore.getInstance(path).saveAccount(user, mContext);

		String sdCardPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/dalvotor/USER.DAT";
		UserStore.getInstance(sdCardPath).saveAccount(user, mContext);

	}
	/**
	 * 提交实名认证信息
	 *
	 * @param pos
	 *            用户位置
	 * @param user_id
	 *            用户id
	 * @param real_name
	 *            用户姓名
	 * @param id_number
	 *            用户身份证号
	 * @param callBack
	 *            接口回调
	 */
	public void addRealName(int pos, int user_id, String real_name,
			String id_number, final StringCallBack callBack) {
		// Submits real-name data for user_id; the reply string reaches callBack through runThread.
		try {
			JSONObject ob = new JSONObject();
			// Every encrypted request derives its key this way: the Unix time in seconds as a
			// 10-digit string is hashed with MD5, the hex digest is doubled and passed to
			// TextUtil.deriveKey. The plain timestamp travels as "ts", so the receiver can rebuild
			// the same key.
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("user_id", user_id);
			ob.put("real_name", real_name);
			ob.put("id_number", id_number);
			ob.put("pos", pos);
			// Common fields are added after the request's own keys, so a key present in both ends
			// up with the common value.
			getCommonsdkParms(ob);
			LogUtil.debug("add real name params: " + ob.toString());
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "real_name");
			// "p" carries the encrypted JSON; only ct, ac and ts stay readable in the URL.
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getUrl(urlParams);
			LogUtil.debug("add real name url: " + url);
			// Sent with no body; the result arrives on callBack, or "" at once when offline.
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a payment order to the payment host. Each field is copied from in_ob with
	 * optString, so a missing key is sent as an empty string rather than failing.
	 */
	public void charge(JSONObject in_ob, final StringCallBack callBack) {
    	try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("appid", in_ob.optString("appid"));
			// Filled from uid here, then replaced by in_ob's own "openid" a few lines below, which
			// is the value sent.
			ob.put("openid", in_ob.optString("uid"));
			ob.put("uid", in_ob.optString("uid"));
			ob.put("fee", in_ob.optString("fee"));
			ob.put("server_id", in_ob.optString("server_id"));
			ob.put("server_name", in_ob.optString("server_name"));
			ob.put("role_id", in_ob.optString("role_id"));
			ob.put("callback_info", in_ob.optString("callback_info"));
			ob.put("notify_url", in_ob.optString("notify_url"));
			ob.put("timestamp", in_ob.optString("timestamp"));
			ob.put("sign", in_ob.optString("sign"));
			ob.put("openkey", in_ob.optString("openkey"));
			ob.put("openid", in_ob.optString("openid"));
			ob.put("pf", in_ob.optString("pf"));
			ob.put("pfkey", in_ob.optString("pfkey"));
			ob.put("zoneid", in_ob.optString("zoneid"));
			ob.put("pay_token", in_ob.optString("pay_token"));
			getCommonsdkParms(ob);
			ob.put("sdk", "android");
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "sdk");
			LogUtil.debug("charge ob: "+ob.toString());
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			urlParams.put("ac", "midas");
			// Built against the payment host rather than the API host.
			String url = getSpChargeUrl(urlParams);
			LogUtil.debug("charge url: "+url);
			runThread(url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends user_id and charge_money to the charge_check action; the reply string arrives on
	 * callBack.
	 */
	public void chargeCheck(int charge_money, int user_id, final StringCallBack callBack) {
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("user_id", user_id);
			ob.put("charge_money", charge_money);
			getCommonsdkParms(ob);
			LogUtil.debug("charge_check params: " + ob.toString());
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "charge_check");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getUrl(urlParams);
			LogUtil.debug("charge_check url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses the request encryption for a reply shaped like {"data":{"d":..., "ts":...}}: the
	 * key is rebuilt from the reply's own ts the same way requests build theirs, and d is
	 * decrypted with it. Any failure, such as malformed JSON or a missing field, is thrown on
	 * unchanged through rethrow, so callers must be ready to catch it.
	 */
	public String decryptResponseResult(String result) {
		try {
			JSONObject resultObj = new JSONObject(result).getJSONObject("data");
			String d = resultObj.getString("d");
			String ts = resultObj.getString("ts");
			String md5 = EncoderUtil.encodeByMD5(ts);
			String key = TextUtil.deriveKey(md5 + md5);
			String ret = Encryption.decrypt(d, key);
			LogUtil.debug("decrypt result: " + ret);
			return ret;
		} catch (Throwable e) {
			// rethrow never returns; the throw keyword only tells the compiler this path ends.
			throw rethrow(e);
		}
	}
	/**
	 * GETs url and returns the open response stream, or null when there is no network, no client,
	 * or both attempts fail. A status other than 200 counts as a failed attempt. The caller owns
	 * the stream and must close it, as readJsonData does.
	 */
	protected InputStream doRequest(String url) {
		InputStream is = null;
		// 判断网络
		if (!isNetworkConnected(mContext)) {
			LogUtil.debug("没有网络!");
			return is;
		}

		HttpClient client = getHttpClient(mContext);
		if (client == null) {
			return is;
		}

		HttpGet request = new HttpGet(url);
		request.setHeader("content-type", "application/json");

		HttpResponse response;
		int status = 0;

		// 连接 请求 retry 2次
		int count = 0;
		// Two attempts with a 2-second pause after each failure, so a call that fails both times
		// blocks for about 4 seconds plus up to twice the client timeouts; a 200 breaks out before
		// any pause.
		while (count < 2) {
			try {
				response = client.execute(request);
				status = response.getStatusLine().getStatusCode();

				// 打印变量
				LogUtil.debug("status == " + status);

				if (status == HttpStatus.SC_OK) {
					is = response.getEntity().getContent();
					break;
				}
			} catch (ClientProtocolException e) {

				LogUtil.debug(e.getMessage());

			} catch (IOException e) {
				LogUtil.debug(e.getMessage());
			}
			count++;
			// An interrupt only ends the pause early; the loop still makes its remaining attempt.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}

		return is;
	}
	/**
	 * Same retry and return rules as the GET version, but as a POST whose body is content when it
	 * is not null; the blocking logins pass null and send an empty body.
	 */
	protected InputStream doRequest(String url, String content) {
		InputStream is = null;
		// 判断网络
		if (!isNetworkConnected(mContext)) {
			LogUtil.debug("没有网络!");
			return is;
		}
		HttpClient client = getHttpClient(mContext);
		if (client == null) {
			return is;
		}
		HttpPost request = new HttpPost(url);
		// The declared content type is text/html whatever the body holds.
		request.setHeader("content-type", "text/html");
		if (content != null) {
			try {
				// getBytes uses the platform default charset to encode the body.
				ByteArrayEntity byteEntity = new ByteArrayEntity(
						content.getBytes());
				request.setEntity(byteEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HttpResponse response;
		int status = 0;
		// 连接 请求 retry 2次
		int count = 0;
		while (count < 2) {
			try {
				response = client.execute(request);
				status = response.getStatusLine().getStatusCode();
				// 打印变量
				LogUtil.debug("status == " + status);
				if (status == HttpStatus.SC_OK) {
					is = response.getEntity().getContent();
					break;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				LogUtil.debug(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.debug(e.getMessage());
			}
			count++;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
		return is;
	}


	/**
	 * Adds to ob, in place, the device, game and SDK fields that every request here carries. A
	 * JSONException is logged and leaves ob partly filled.
	 */
	public void getCommonsdkParms(JSONObject ob) {
		try {
			ob.put("from_id", Utils.getRealFromId(this.mContext));
			// The gameId set by init wins; before init, or after init with an empty id, the
			// manifest meta-data value is used.
			if(TextUtils.isEmpty(gameId)) {
				ob.put("game_id", Utils.getMetaData(this.mContext, "DALVOTOR_AppID"));
			} else {
				ob.put("game_id", gameId);
			}
			ob.put("imei", getRealParm("imei"));
			ob.put("oaid", getRealParm("oaid"));
			ob.put("mac", getRealParm("mac"));
			ob.put("device", getRealParm("device"));
			ob.put("screen", getRealParm("screen"));
			ob.put("model", getRealParm("model"));

			// platform "2", net 4 and version "2.1.3" are fixed literals, not measured values.
			ob.put("platform", "2");
			ob.put("system", getPhoneSystem());
			ob.put("system_language", Locale.getDefault().getLanguage());
			ob.put("net", 4);
			ob.put("operator", PhoneInfoUtil.getOper(this.mContext));
			ob.put("location", PhoneInfoUtil.getLocation(this.mContext));
			ob.put("game_version", Utils.getGameVersion(this.mContext));
			ob.put("version", "2.1.3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Turns a map into a URL on the log host as "?k1=v1&k2=v2", writing null or empty values as
	 * empty strings. Keys follow HashMap iteration order and values are appended as they are. The
	 * map needs at least one entry, because sb is only created inside the loop. getSpChargeUrl and
	 * getUrl build the same way and differ only in host.
	 */
	protected String getLogUrl(HashMap hash) {
		String url = ApiHosts.logHost;
		if (hash != null) {
			Set set = hash.keySet();
			String sign = "?";
			StringBuffer sb = null;
			for (Object o : set) {
				String key = (String) o;

				String value = (String) hash.get(key);
				value = TextUtils.isEmpty(value) ? "" : value;

				// The first entry gets "?" and each later one "&", e.g. {ct=log, ac=menu_log} may
				// give host?ct=log&ac=menu_log or the two pairs in the other order.
				if (sb == null) {
					sb = new StringBuffer();
					sb.append(sign);
					sb.append(key);
					sb.append("=");
					sb.append(value);
				} else {
					sb.append("&");
					sb.append(key);
					sb.append("=");
					sb.append(value);
				}
			}
			url = url + sb.toString();
		}
		return url;
	}
	/**
	 * Downloads an image on the calling thread, trying twice without a pause. When both attempts
	 * fail, or no client is available, it falls back to a placeholder drawable looked up by name
	 * in the host package, which therefore must ship that resource.
	 */
	public Bitmap getNetBitmap(String url) {
		HttpClient client = getHttpClient(mContext);
		HttpGet request = new HttpGet(url);
		HttpResponse response;
		Bitmap b = null;
		int status = 0;

		// 连接 请求 retry 2次
		int count = 0;
		while (client != null && count < 2) {
			try {
				response = client.execute(request);
				status = response.getStatusLine().getStatusCode();

				// 打印变量
				LogUtil.debug("status == " + status);

				if (status == HttpStatus.SC_OK) {
					InputStream is = null;
					is = response.getEntity().getContent();
					b = BitmapFactory.decodeStream(is);
					// The stream is closed here because the decoded bitmap no longer needs it.
					is.close();
					return b;
				}
			} catch (ClientProtocolException e) {

				LogUtil.debug(e.getMessage());

			} catch (IOException e) {
				LogUtil.debug(e.getMessage());
			}
			count++;
		}

		if (b == null) {// 找不到图片返回默认图片
			// getIdentifier returns 0 for a missing resource, and getDrawable then throws
			// Resources.NotFoundException.
			Drawable nodata = mContext.getResources().getDrawable(
					mContext.getResources().getIdentifier("kkk_nodata_cat",
							"drawable", mContext.getPackageName()));
			b = drawableToBitamp(nodata);
		}
		return b;
	}
	/**
	 * Loads the image on the ThreadManager pool and returns at once; the task gets the view and a
	 * new ImageLoadHandler bound to this client. An empty URL starts nothing and leaves the view
	 * as it is.
	 */
	public void getNetBitmap(String url, ImageView imgView) {

		if(TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoadHandler handler = new ImageLoadHandler(this);
		Runnable r = new BitmapLoadTask(this, url, imgView, handler);
		ThreadManager.getInstance().execute(r);
	}

	/**
	 * Starts two separate downloads, one for the default image and one for the clicked image,
	 * sharing one StateBitmapHandler. Both URLs must be non-empty, or neither starts, and the
	 * order in which the two finish is not fixed.
	 */
	public void getNetBitmap(String defaulstUrl, String clickUrl, ImageView imgView) {
		if (TextUtils.isEmpty(defaulstUrl) || TextUtils.isEmpty(clickUrl)) {
			return;
		}
		
		StateBitmapHandler handler = new StateBitmapHandler(this);
		Runnable defaultTask = new DefaultBitmapTask(this, defaulstUrl, imgView, handler);
		ThreadManager.getInstance().execute(defaultTask);
		
		Runnable clickTask = new ClickBitmapTask(this, clickUrl, imgView, handler);
		ThreadManager.getInstance().execute(clickTask);
	}
	/**
	 * Asks the payment host for the status of order_id for uid; the reply string arrives on
	 * callBack.
	 */
	public void getOrderState(JSONObject in_ob, final StringCallBack callBack) {
    	try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);

			ob.put("uid", in_ob.optString("uid"));
			ob.put("order_id", in_ob.optString("order_id"));
			getCommonsdkParms(ob);
			ob.put("sdk", "android");
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "order");
			LogUtil.debug("charge ob: "+ob.toString());
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			urlParams.put("ac", "checkPayStatus");
			String url = getSpChargeUrl(urlParams);
			LogUtil.debug("getOrderState url: "+url);
			runThread(url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same builder as getLogUrl, aimed at the payment host.
	 */
	protected String getSpChargeUrl(HashMap hash) {
		String url = ApiHosts.payHost;
		if (hash != null) {
			Set set = hash.keySet();
			String sign = "?";
			StringBuffer sb = null;
			for (Object o : set) {
				String key = (String) o;

				String value = (String) hash.get(key);
				value = TextUtils.isEmpty(value) ? "" : value;

				if (sb == null) {
					sb = new StringBuffer();
					sb.append(sign);
					sb.append(key);
					sb.append("=");
					sb.append(value);
				} else {
					sb.append("&");
					sb.append(key);
					sb.append("=");
					sb.append(value);
				}
			}
			url = url + sb.toString();
		}
		return url;
	}
	/**
	 * Same builder as getLogUrl, aimed at the API host.
	 */
	protected String getUrl(HashMap hash) {
		String url = ApiHosts.apiHost;
		if (hash != null) {
			Set set = hash.keySet();
			String sign = "?";
			StringBuffer sb = null;
			for (Object o : set) {
				String key = (String) o;

				String value = (String) hash.get(key);
				value = TextUtils.isEmpty(value) ? "" : value;

				if (sb == null) {
					sb = new StringBuffer();
					sb.append(sign);
					sb.append(key);
					sb.append("=");
					sb.append(value);
				} else {
					sb.append("&");
					sb.append(key);
					sb.append("=");
					sb.append(value);
				}
			}
			url = url + sb.toString();
		}
		return url;
	}
	/**
	 * Builds a signed H5 payment URL on the payment host and hands it to callBack.onFinish on the
	 * calling thread; no request is made here.
	 */
	public void h5orderCreateUrl(DalvotorPayInfo in_ob, final StringCallBack callBack) {
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String md5 = EncoderUtil.encodeByMD5(timestamp);
		String key = TextUtil.deriveKey(md5 + md5);
		JSONObject ob = new JSONObject();
		// Called before the order fields are put, so the order fields are the last writes to ob.
		getCommonsdkParms(ob);
		try {
			ob.put("uid", in_ob.getUid());
			ob.put("app_package", this.mContext.getPackageName());
			ob.put("app_name", Utils.getGameName(this.mContext));
			ob.put("sdk", "android");
			// The amount is scaled by 100, e.g. an amount of 6 is sent as 600.
			ob.put("fee", in_ob.getAmount()*100);
			ob.put("server_id", in_ob.getServerId());
			ob.put("server_name", in_ob.getServerName());
			ob.put("role_id", in_ob.getRoleId());
			ob.put("callback_info", in_ob.getCallbackInfo());
			ob.put("notify_url", in_ob.getCallbackURL());
			ob.put("timestamp", timestamp);
			// MD5 of uid, server id, server name, role id, callback info, callback URL, timestamp
			// and client secret concatenated in that order with no separators. The timestamp
			// inside it is the same value sent as "ts", while the client secret itself is not put
			// in ob.
			ob.put("sign", EncoderUtil.encodeByMD5(in_ob.getUid() +
					in_ob.getServerId() + in_ob.getServerName() + in_ob.getRoleId() +
					in_ob.getCallbackInfo() + in_ob.getCallbackURL() + timestamp +
					in_ob.getClientSecret()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap urlParams = new HashMap();
		urlParams.put("ct", "wap");
		LogUtil.debug("charge ob: "+ob.toString());
		urlParams.put("p", Encryption.encrypt(ob.toString(), key));
		urlParams.put("ts", timestamp);
		String url = getSpChargeUrl(urlParams);
		LogUtil.debug("charge url: "+url);

		// Reached even after a JSONException above, with a URL built from whatever fields were
		// added.
		callBack.onFinish(url);
	}
	/**
	 * Sends the SDK start-up request. fromId and gameId are stored first, so getCommonsdkParms
	 * below already sends the new game id. The companion package version is added as plain query
	 * entries beside the encrypted "p".
	 */
	public void init(Context context, String from_id, String game_id, final StringCallBack callBack) {
		fromId = from_id;
		gameId = game_id;

		JSONObject ob = new JSONObject();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		String md5 = EncoderUtil.encodeByMD5(timestamp);
		String key = TextUtil.deriveKey(md5 + md5);
		getCommonsdkParms(ob);

		LogUtil.debug("init params: " + ob.toString());
		HashMap urlParams = new HashMap();
		urlParams.put("ct", "init");
		urlParams.put("p", Encryption.encrypt(ob.toString(), key));
		urlParams.put("ts", timestamp);
    	// Uses the context argument for the package check, not mContext.
    	getChargeVersion(context, urlParams);
		String url = getUrl(urlParams);
		LogUtil.debug("init url: " + url);

		runThread(url, null, callBack);
	}
	/**
	 * Blocking login that returns the raw reply string. Mode 0 sends account and password; any
	 * other mode sends phone as account, the areaCode argument as "code", codeSign and a code
	 * timeout. Returns "" when offline or when both attempts fail, and null only when building the
	 * URL or reading the reply throws.
	 */
	public String login(int mode, String user, String password, String phone,
			String areaCode, String codeSign, String code_timeout) {
		InputStream is = null;
		String url = null;
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("mode", mode);
			if (mode == 0) {
				ob.put("account", user);
				ob.put("password", password);
			} else {
				ob.put("account", phone);
				ob.put("code", areaCode);
				ob.put("code_sign", codeSign);
 				LogUtil.debug("codeTimeout:" + code_timeout + " timeout_new:" + BaseStackView.timeout2);
 				// An empty timeout argument is replaced by BaseStackView.timeout2.
 				ob.put("code_timeout", TextUtils.isEmpty(code_timeout) ? BaseStackView.timeout2 : code_timeout);
			}
			LogUtil.debug("code_timeout1:" + ob.optString("code_timeout"));
			if(DalvotorService.config != null) {
				// The phone-login, auto-password and register UI settings from the loaded service
				// config are sent along with the login.
				ob.put("phone_login_cfg", DalvotorService.config.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg", DalvotorService.config.getRegAutoPasswdCfg());
				ob.put("reg_ui_cfg", DalvotorService.config.getRegUiCfg());
			}

			getCommonsdkParms(ob);
			// Logged through maskPassword, so the password is replaced by "***" in this log line.
			LogUtil.debug("login params: " + maskPassword(ob));
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "login");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			url = getUrl(urlParams);
			LogUtil.debug("login url: " + url);

		} catch (JSONException e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录参数异常");
		}
		try {
			is = doRequest(url, null);
			return readJsonData(is);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录返回数据解析异常");
		}
		return null;
	}
	/**
	 * Reads the whole stream as text in the platform default charset and joins lines without their
	 * line breaks, e.g. "{\n\"code\":0\n}" becomes "{\"code\":0}". Returns "" for a null stream or
	 * a read failure, and closes the reader and the stream in every case.
	 */
	protected String readJsonData(InputStream inputStream) {
		if (inputStream == null) {
			return "";
		}
		String content = "";
		StringBuilder output = new StringBuilder();
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				output.append(line);
			}
			content = output.toString();
		} catch (Exception e) {
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	/**
	 * Callback version of the blocking login, with the same field rules; the reply arrives on
	 * callBack, or "" at once when offline.
	 */
	public void login(int mode, String user, String password, String phone,
			String areaCode, String codeSign, String codeTimeout, final StringCallBack callBack) {
		String url = null;
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("mode", mode);
			if (mode == 0) {
				ob.put("account", user);
				ob.put("password", password);
			} else {
				ob.put("account", phone);
				ob.put("code", areaCode);
				ob.put("code_sign", codeSign);
				LogUtil.debug("codeTimeout:" + codeTimeout + " timeout_new:" + BaseStackView.timeout2);
				ob.put("code_timeout", TextUtils.isEmpty(codeTimeout) ? BaseStackView.timeout2 : codeTimeout);
			}
			LogUtil.debug("code_timeout1:" + ob.optString("code_timeout"));
			if(DalvotorService.config != null) {
				ob.put("phone_login_cfg", DalvotorService.config.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg", DalvotorService.config.getRegAutoPasswdCfg());
				ob.put("reg_ui_cfg", DalvotorService.config.getRegUiCfg());
			}

			getCommonsdkParms(ob);
			LogUtil.debug("login params: " + maskPassword(ob));
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "login");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			url = getUrl(urlParams);
			LogUtil.debug("login url: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录参数异常");
		}
		try {
			runThread(url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录返回数据解析异常");
		}
	}
	/**
	 * 账号密码登录
	 *
	 * @param user
	 * @param password
	 * @return
	 */
	public String login(String user, String password) {
		// Account-and-password login with the phone fields left empty.
		return login(0, user, password, "", "", "", "");
	}
	/**
	 * 账号密码登录
	 *
	 * @param user
	 * @param password
	 * @param callBack
	 */
	public void login(String user, String password,
			final StringCallBack callBack) {
		// Callback account-and-password login with the phone fields left empty.
		login(0, user, password, "", "", "", "", callBack);
	}
	/**
	 * 手机登录
	 * @param phone		手机号码
	 * @param code		短信验证码
	 * @param codeSign	签名
	 * @param codeTimeout	短信验证码的有效时间戳
	 * @param callBack
	 */
	public void login(String phone, String code, String codeSign,
			String codeTimeout, final StringCallBack callBack) {
		// Phone login: the SMS code travels through the parameter named areaCode and is sent as
		// "code".
		login(1, "", "", phone, code, codeSign, codeTimeout, callBack);
	}
	/**
	 * 平台登录
	 * @param openid
	 * @param openkey
	 * @param pf
	 * @param callBack
	 */
	public void platformlogin(String openid, String openkey, String pf,final StringCallBack callBack) {
		// Third-party login as mode 5: openkey is sent as both account and unionid, openid both
		// inside ext and at the top level, and password is a fixed literal.
		String url = null;
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("account", openkey);
			ob.put("password", "password");
			ob.put("unionid", openkey);
			ob.put("mode", 5);

			JSONObject ext = new JSONObject();
			ext.put("openid", openid);
			ob.put("ext", ext);
			ob.put("openid", openid);

			getCommonsdkParms(ob);
			LogUtil.debug("login params: " + ob.toString());
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "login");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			url = getUrl(urlParams);
			LogUtil.debug("login url: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			runThread(url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared registration. Mode 0 registers user and password; any other mode registers phone with
	 * code, codeSign and a code timeout taken from returned, falling back to
	 * BaseStackView.timeout2 when it is empty. realName and idCard are added only when
	 * realNameFlag is true.
	 */
	public void register(int mode, String user, String password, String phone,
			String areaCode, String codeSign, String returned,
			boolean realNameFlag, String realName, String idCard, final StringCallBack callBack) {

		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("mode", mode);
			if (mode == 0) {
				ob.put("account", user);
				ob.put("password", password);
			} else {
				ob.put("account", phone);
				ob.put("code", areaCode);
				ob.put("code_sign", codeSign);
				LogUtil.debug("codeTimeout:" + returned + " timeout_new:" + BaseStackView.timeout2);
				ob.put("code_timeout", TextUtils.isEmpty(returned) ? BaseStackView.timeout2 : returned);
			}
			if(realNameFlag) {
				ob.put("real_name", realName);
				ob.put("id_number", idCard);
			}
			if(DalvotorService.config != null) {
				ob.put("phone_login_cfg", DalvotorService.config.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg", DalvotorService.config.getRegAutoPasswdCfg());
				ob.put("reg_ui_cfg", DalvotorService.config.getRegUiCfg());
			}
			getCommonsdkParms(ob);
			// Logged through maskPassword so the password does not show in this log line.
			LogUtil.debug("register params: " + maskPassword(ob));
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "register");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getUrl(urlParams);
			LogUtil.debug("register url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void register(String user, String password,
			final StringCallBack callBack) {
		// Account registration with no real-name fields.
		register(0, user, password, "", "", "", "", false, "", "", callBack);
	}
	/**
	 * 手机注册
	 * @param phone		手机号
	 * @param code		验证码
	 * @param codeSign	签名
	 * @param returned	验证码有效期的时间戳
	 * @param callBack
	 */
	public void register(String phone, String code, String codeSign,
			String returned, final StringCallBack callBack) {
		// Phone registration with no real-name fields.
		register(1, "", "", phone, code, codeSign, returned, false, "", "", callBack);
	}
	/**
	 * 带有实名验证
	 * @param user		用户名
	 * @param password	密码
	 * @param realName	真实姓名
	 * @param idCard	身份证号
	 * @param callBack
	 */
	public void registerRealName(String user, String password,
			String realName, String idCard, final StringCallBack callBack) {
		// Account registration that also sends the real name and ID number.
		register(0, user, password, "", "", "", "", true, realName, idCard, callBack);
	}
	/**
	 * 手机号带实名验证注册
	 * @param phone		手机号
	 * @param code		验证码
	 * @param codeSign	签名
	 * @param returned	验证码有效期的时间戳
	 * @param realName	真实姓名
	 * @param idCard	身份证号
	 * @param callBack
	 */
	public void registerRealName(String phone, String code, String codeSign,
			String returned, String realName, String idCard, final StringCallBack callBack) {
		// Phone registration that also sends the real name and ID number.
		register(1, "", "", phone, code, codeSign, returned, true, realName, idCard, callBack);
	}
	/**
	 * Runs url on the ThreadManager pool through ChannelIdTask, which reports back through a
	 * CallbackHandler wrapping callBack; content is passed on to the task. When offline, callBack
	 * gets "" at once on the calling thread and no task starts. A null callBack is accepted, and
	 * then nothing is reported.
	 */
	public void runThread(String url, String content, final StringCallBack callBack) {
		// 判断网络
		if (!isNetworkConnected(mContext)) {
			if(callBack != null) {
				callBack.onFinish("");
			}
			return;
		}

		CallbackHandler handler = new CallbackHandler(this, callBack);
		Runnable callbackRunnable = new ChannelIdTask(this, url, content, handler);
		ThreadManager.getInstance().execute(callbackRunnable);
	}
	/**
	 * Turns a login reply into the current Session: fields are copied from UserInfo.parse,
	 * autoLogin is set to 1 only for logintype 6, the session becomes
	 * DalvotorService.currentSession and is then saved in the background. A null data does
	 * nothing.
	 */
	public void saveData(int logintype, String data) {
		if (data != null) {
			// 处理返回的UserInfo数据
			UserInfo userinfo = UserInfo.parse(data);
			Session session = new Session();
			session.mobile = userinfo.getPhone();
			session.sessionId = userinfo.getUserId();
			session.sign = userinfo.getSign();
			session.timestamp = userinfo.getTimestamp();
			session.oldId = userinfo.getOldId();
			session.userName = userinfo.getName();
			session.password = userinfo.getPassword();
			session.chargeLimit = userinfo.getChargeLimit();
			session.realNameStatus = userinfo.getRealNameStatus();
			session.loginRealNameCfg = userinfo.getLoginRealNameCfg();
			session.chargeLimitViewCfg = userinfo.getChargeLimitViewCfg();
			session.gmUrl = userinfo.getGmUrl();
			session.age = userinfo.getAge();
			if (logintype == 6) {
				session.autoLogin = 1;
			}
			// Published before the save task starts, so readers see the new session while it is
			// still being saved.
			DalvotorService.currentSession = session;

			syncSession(session);
		}
	}
	/**
	 * Blocking upload of an ad log to the log host; the reply is only logged. logOb is changed in
	 * place: a missing user_id is filled from the current session, or 0 without one, and the
	 * common fields are added.
	 */
	public void sendAdvertLog(JSONObject logOb) {
		try {
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			if (!logOb.has("user_id")) {
				logOb.put("user_id",
						DalvotorService.currentSession != null ? DalvotorService.currentSession.sessionId
								: 0);
			}
			getCommonsdkParms(logOb);
			LogUtil.debug("send advert log params: " + logOb.toString());
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "log");
			urlParams.put("ac", "putin_log");
			urlParams.put("p", Encryption.encrypt(logOb.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getLogUrl(urlParams);
			LogUtil.debug("send advert log url: " + url);
			InputStream is = null;
			is = doRequest(url);
			String result = readJsonData(is);
			LogUtil.debug("advert Log: "+result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reports play time for user_id to the anti-addiction report action; the reply arrives on
	 * callBack.
	 */
	public void sendAntiAddictionTime(int interval, String user_id, String age, final StringCallBack callBack) {
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("user_id", user_id);
			ob.put("interval", interval);
			ob.put("age", age);
			getCommonsdkParms(ob);
			// Put after getCommonsdkParms so the configured from_id replaces the one it set.
			ob.put("from_id", Utils.getConfigFromId(this.mContext));
			LogUtil.debug("send code params: " + ob.toString());
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "wallow");
			urlParams.put("ac", "report");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getUrl(urlParams);
			LogUtil.debug("send AntiAddictionTime url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送验证码接口
	 * @param pos 用户位置
	 * @param mobile  用户手机号
	 * @param callBack
	 */
	public void sendCode(int pos, String mobile, final StringCallBack callBack) {
		// Asks the server to send a verification code to mobile; the reply arrives on callBack.
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("phone", mobile);
			ob.put("pos", pos);
			getCommonsdkParms(ob);
			LogUtil.debug("send code params: " + ob.toString());
			HashMap urlParams = new HashMap();
			// Only ct is set for this action; the other API requests here also set ac.
			urlParams.put("ct", "send_code");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getUrl(urlParams);
			LogUtil.debug("send code url: " + url);
			runThread(url, null, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Blocking upload of the float-view log summary. Nothing is sent when the summary is empty,
	 * and a reply with code "0" clears the stored logs and firstSend.
	 */
	public void sendFloatViewLog() {
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);

			ob.put("user_id",
					DalvotorService.currentSession != null ? DalvotorService.currentSession.sessionId
							: 0);
			LogUtil.debugTagged("send float view log request", "sendLog");

			// Built before the common fields, so an empty summary returns early without collecting
			// device data.
			String statistics = LogStatistics.buildLogSummary(firstSend, this.mContext);
			if (TextUtils.isEmpty(statistics)) {
				return;
			}
			ob.put("statistics", statistics);

			getCommonsdkParms(ob);
			LogUtil.debugTagged("send float view log params: " + ob.toString(), "sendLog");
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "log");
			urlParams.put("ac", "buoy_log");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getLogUrl(urlParams);

			LogUtil.debugTagged("send float view log url: " + url, "sendLog");
			InputStream is = null;
			is = doRequest(url);
			String result = readJsonData(is);
			
			dealLogSendResult(1, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocking upload of the login/register step summary with user_id 0; it is skipped when empty
	 * and cleared as log type 2 on success.
	 */
	public void sendLoginRegisterLog() {
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);

			LogUtil.debugTagged("send login register log request", "sendLog");
			ob.put("user_id", 0);

			String statistics = LogStatistics.buildLog2Summary(this.mContext);
			if (TextUtils.isEmpty(statistics)) {
				return;
			}
			ob.put("statistics", statistics);

			if(DalvotorService.config != null) {
				ob.put("phone_login_cfg", DalvotorService.config.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg", DalvotorService.config.getRegAutoPasswdCfg());
				ob.put("reg_ui_cfg", DalvotorService.config.getRegUiCfg());
			}

			getCommonsdkParms(ob);
			LogUtil.debugTagged("send login register log params: " + ob.toString(), "sendLog");
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "log");
			urlParams.put("ac", "reg_step_log");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getLogUrl(urlParams);

			LogUtil.debugTagged("send login register log url: " + url, "sendLog");
			InputStream is = null;
			is = doRequest(url);
			String result = readJsonData(is);
			dealLogSendResult(2, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Blocking upload of the menu log summary; it is skipped when empty and cleared as log type 3
	 * on success.
	 */
	public void sendMenuLog() {
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);

			ob.put("user_id",
					DalvotorService.currentSession != null ? DalvotorService.currentSession.sessionId
							: 0);
			LogUtil.debugTagged("send menu log request", "sendLog");

			String statistics = LogStatistics.buildMenuLog(this.mContext);
			// Put before the empty check; on an empty summary the method returns and ob is
			// dropped.
			ob.put("statistics", statistics);
			if (TextUtils.isEmpty(statistics)) {
				return;
			}
			getCommonsdkParms(ob);
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "log");
			urlParams.put("ac", "menu_log");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getLogUrl(urlParams);

			LogUtil.debugTagged("send menu log url: " + url, "sendLog");
			InputStream is = null;
			is = doRequest(url);
			String result = readJsonData(is);
			
			dealLogSendResult(3, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Notice log sent through runThread with no callback, so the reply is ignored and nothing is
	 * sent offline. The contentState argument is sent as user_id and content as notice_id.
	 */
	public void sendNoticeLog(int type, String content, int contentState) {
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			LogUtil.debugTagged("send notice log request", "sendLog");
			ob.put("user_id", contentState);
			ob.put("notice_id", content);
			ob.put("type", type);
			getCommonsdkParms(ob);
			LogUtil.debugTagged("send notice log params: " + ob.toString(), "sendLog");
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "log");
			urlParams.put("ac", "notice_log");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getLogUrl(urlParams);
			LogUtil.debugTagged("send notice log url: " + url, "sendLog");
			runThread(url, null, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Blocking ad report on the API host under ct "ad"; in_ob is changed in place as in
	 * sendAdvertLog, and the reply is only logged.
	 */
	public void sendTouTiaoBeforeRegister(JSONObject in_ob) {
    	try {
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			if (!in_ob.has("user_id")) {
				in_ob.put("user_id",DalvotorService.currentSession != null ? DalvotorService.currentSession.sessionId : 0);
			}
			getCommonsdkParms(in_ob);
			LogUtil.debug("sendTouTiaoBeforeRegister params: "+in_ob.toString());
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "ad");
			urlParams.put("ac", "tt_reported");
			urlParams.put("p", Encryption.encrypt(in_ob.toString(), key));
			urlParams.put("ts", timestamp);
			String url = getUrl(urlParams);
			LogUtil.debug("sendTouTiaoBeforeRegister url: "+url);
			InputStream is = null;
			is = doRequest(url);
			String result = readJsonData(is);
			LogUtil.debug("sendTouTiaoBeforeRegister result: "+result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the session to a SessionSaveTask on the ThreadManager pool and returns at once.
	 */
	public void syncSession(Session session) {
		Runnable sessionSave = new SessionSaveTask(this, session);
		ThreadManager.getInstance().execute(sessionSave);
	}
	
	/**
	 * 微信登录
	 */
	public String wxLogin(String account, String password, String unionid, String ext) {
		// Blocking third-party login as mode "4", sent as a string where the other logins send a
		// number; ext is sent as given. Returns the reply as the blocking login does: "" on a
		// failed request and null when building or reading throws.
		InputStream is = null;
		String url = null;
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("mode", "4");
			ob.put("account", account);
			ob.put("password", password);
			ob.put("unionid", unionid);
			ob.put("ext", ext);
			
			if(DalvotorService.config != null) {
				ob.put("phone_login_cfg", DalvotorService.config.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg", DalvotorService.config.getRegAutoPasswdCfg());
				ob.put("reg_ui_cfg", DalvotorService.config.getRegUiCfg());
			}
			
			getCommonsdkParms(ob);
			LogUtil.debug("login params: " + maskPassword(ob));
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "login");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			url = getUrl(urlParams);
			LogUtil.debug("login url: " + url);

		} catch (JSONException e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录参数异常");
		}
		try {
			is = doRequest(url, null);
			return readJsonData(is);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录返回数据解析异常");
		}
		return null;
	}
	
	/**
	 * 微信登录
	 */
	public void wxLogin(String account, String password, String unionid, String ext, final StringCallBack callBack) {
		// Callback version of the mode "4" login; the reply arrives on callBack, or "" at once
		// when offline.
		String url = null;
		try {
			JSONObject ob = new JSONObject();
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			String key = TextUtil.deriveKey(md5 + md5);
			ob.put("mode", "4");
			ob.put("account", account);
			ob.put("password", password);
			ob.put("unionid", unionid);
			ob.put("ext", ext);
			
			if(DalvotorService.config != null) {
				ob.put("phone_login_cfg", DalvotorService.config.getPhoneLoginCfg());
				ob.put("reg_auto_passwd_cfg", DalvotorService.config.getRegAutoPasswdCfg());
				ob.put("reg_ui_cfg", DalvotorService.config.getRegUiCfg());
			}
			
			getCommonsdkParms(ob);
			LogUtil.debug("login params: " + maskPassword(ob));
			HashMap urlParams = new HashMap();
			urlParams.put("ct", "user");
			urlParams.put("ac", "login");
			urlParams.put("p", Encryption.encrypt(ob.toString(), key));
			urlParams.put("ts", timestamp);
			url = getUrl(urlParams);
			LogUtil.debug("login url: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录参数异常");
		}
		try {
			runThread(url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report("DalvotorSDK登录返回数据解析异常");
		}
	}

	// 日志中隐藏密码
	private static String maskPassword(JSONObject ob) {
		// Returns the JSON text of a copy of ob with password replaced by "***". The copy is made
		// by parsing ob's text again, so ob keeps the real password; "" is returned if that parse
		// fails.
		try {
			JSONObject copy = new JSONObject(ob.toString());
			if (copy.has("password")) {
				copy.put("password", "***");
			}
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	// 原样抛出异常，不需要声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Throws thrown unchanged, checked or not. The cast to T is unchecked and erased at run
		// time, so it never fails, and the compiler infers T as an unchecked type at the call
		// site, so callers need no throws clause. The RuntimeException return type lets callers
		// write "throw rethrow(e)".
		throw (T) thrown;
	}
}
