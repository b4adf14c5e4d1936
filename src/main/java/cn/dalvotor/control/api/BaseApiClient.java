/*
 * Base class for the server API client. It keeps a context, adds the common parameters every
 * request carries, and copies charge and role data into parameter maps or JSON. Subclasses
 * implement each endpoint. User id and guid come from the CommonBackLoginInfo singleton at call
 * time, so they reflect whatever login is stored when the map is built.
 */
package cn.dalvotor.control.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合接口基类：公共参数与各接口声明
 */
public abstract class BaseApiClient {

	/**
	 * Used for config lookups, meta-data reads and the Android id.
	 */
	Context mContext;

	public BaseApiClient(Context context) {
		this.mContext = context;
	}

	/**
	 * Checks the active network; a connection that is still connecting also counts as connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean netState = true;
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			netState = info != null && info.isConnectedOrConnecting();
		} catch (Exception e) {
			netState = true;
		}
		return netState;
	}

	HashMap getHeaderParams(HashMap header) {
		// A null argument gives a fresh empty map, so callers can always add headers.
		return header != null ? header : new HashMap();
	}

	/**
	 * 公共参数，调用方已给的键不覆盖
	 */
	HashMap getOtherParams(HashMap params) {
		// A non-null map is filled in place and returned, so the caller's own map gains the common
		// keys.
		HashMap p = params != null ? params : new HashMap();
		putIfAbsent(p, "game_id", CommonSdkClientConfigInfo.getInstance(mContext).getAppId());
		if (!p.containsKey("channel")) {
			putIfAbsent(p, "channel", CommonSdkManger.getInstance().getPlatformChannelName());
		}
		putIfAbsent(p, "from_id", PhoneInfoUtil.getRealFromId(mContext));
		// The Android id is sent in the utma field.
		putIfAbsent(p, "utma", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		// Milliseconds since the epoch, as text.
		putIfAbsent(p, "timestamp", System.currentTimeMillis() + "");
		return p;
	}

	/**
	 * An existing key wins even when its value is null. New values are stored as strings, with
	 * null becoming ""; for example, an int 5 is stored as "5".
	 */
	private static void putIfAbsent(HashMap p, String key, Object value) {
		if (!p.containsKey(key)) {
			p.put(key, value == null ? "" : String.valueOf(value));
		}
	}

	String encodeParam(String value) {
		// Null becomes an empty string. Otherwise the value is form-encoded as UTF-8, where a
		// space becomes "+" and "&" becomes "%26".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so returning the raw value here
			// is not expected to happen.
			return value;
		}
	}

	/**
	 * H5 orders send the player id as uid and carry fewer fields than putChargeParams. The amount
	 * is turned into text.
	 */
	void putH5ChargeParams(HashMap params, CommonSdkChargeInfo info) {
		params.put("uid", info.getUid());
		params.put("server_id", info.getServerId());
		params.put("server_name", info.getServerName());
		params.put("role_id", info.getRoleId());
		params.put("callback_info", info.getCallBackInfo());
		params.put("amount", info.getAmount() + "");
		params.put("product_name", info.getProductName());
	}

	void putChargeParams(HashMap params, CommonSdkChargeInfo info) {
		// Native orders send the player id as user_id. They add guid from the stored login, plus
		// product id, role name, callback URL and the game's own order id.
		params.put("user_id", info.getUid());
		params.put("guid", CommonBackLoginInfo.getInstance().guid);
		params.put("amount", info.getAmount() + "");
		params.put("product_id", info.getProductId());
		params.put("product_name", info.getProductName());
		params.put("server_id", info.getServerId());
		params.put("server_name", info.getServerName());
		params.put("role_id", info.getRoleId());
		params.put("role_name", info.getRoleName());
		params.put("callback_info", info.getCallBackInfo());
		params.put("callback_url", info.getCallbackURL());
		params.put("cp_order_id", info.getCpOrderId());
	}

	HashMap putRoleParams(HashMap params, CommonSdkExtendData data) {
		// Overwrites any existing keys with these names. User id and guid come from the stored
		// login, not from data. The same map is returned.
		params.put("user_id", CommonBackLoginInfo.getInstance().userId);
		params.put("guid", CommonBackLoginInfo.getInstance().guid);
		params.put("role_id", data.getRoleId());
		params.put("role_name", data.getRoleName());
		params.put("role_level", data.getRoleLevel());
		params.put("server_id", data.getServceId());
		params.put("server_name", data.getServceName());
		params.put("vip_level", data.getVipLevel());
		params.put("role_ctime", data.getRoleCTime());
		// Power is joined with "" to make it text; the other getters are stored as they are
		// returned.
		params.put("power", data.getPower() + "");
		params.put("profession", data.getProfession());
		return params;
	}

	/**
	 * The kind of record goes into data_type, while type and ext are passed through as given.
	 */
	JSONObject buildRoleJson(CommonSdkExtendData data, String kind, String type, String ext) {
		JSONObject info = new JSONObject();
		try {
			info.put("game_id", CommonSdkClientConfigInfo.getInstance(mContext).getAppId());
			info.put("user_id", CommonBackLoginInfo.getInstance().userId);
			info.put("server_id", data.getServceId());
			info.put("server_name", data.getServceName());
			info.put("role_id", data.getRoleId());
			info.put("role_name", data.getRoleName());
			info.put("data_type", kind);
			info.put("type", type);
			info.put("ext", ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Each abstract method is one server call implemented by a subclass. The return types are a
	 * ResultInfo, a string, an int or nothing.
	 */
	public abstract ResultInfo userLoginVerify(HashMap params);

	public abstract void userLoginDotLog();

	public abstract String H5orderCreateUrl(CommonSdkChargeInfo info, JSONObject jo);

	public abstract ResultInfo orderCreate(CommonSdkChargeInfo info, JSONObject jo);

	public abstract ResultInfo orderNotice(String channel, HashMap params);

	public abstract ResultInfo sdkActive(HashMap params);

	public abstract ResultInfo sdkInit(HashMap params);

	public abstract int roleCreate(CommonSdkExtendData data, HashMap params);

	public abstract void roleLevelUpdate(CommonSdkExtendData data, HashMap params);

	public abstract void roleLogin(CommonSdkExtendData data, HashMap params);

	public abstract ResultInfo getPayMethod(HashMap params);

	public abstract void sendErrorLog(String log);

	public abstract void refreshToken(HashMap params);

	public abstract String downTime();

	public abstract void roleTask(CommonSdkExtendData data, String type, String ext);

	public abstract void roleHonor(CommonSdkExtendData data, String type, String ext);

	public abstract void roleMSG(CommonSdkExtendData data, String type, String ext);

	public abstract ResultInfo realNameApply(HashMap params);
}
