/*
 * Collects device details as strings: an identifier, the OAID, the Wi-Fi MAC, screen size, model,
 * SIM operator, location and a coded network type, plus a stored notification flag.
 * getImeiFitstCode prefers the IMEI when READ_PHONE_STATE is granted. Otherwise it falls back in a
 * fixed order: the OAID cached in OaidUtil, then the "dalvotor_oaid" value from SpUtils, then a
 * string derived from Build fields. A stored value found this way is copied into OaidUtil's cache.
 * Several getters catch exceptions and return a fixed default instead of throwing.
 */
package com.dalvotor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalvotor.utils.futils.FLogger;
import com.dalvotor.utils.util.LocationUtil;

public class PhoneInfoUtil {
	@SuppressLint("MissingPermission")
	public static String getImeiFitstCode(Context context) {
		// Without the permission no IMEI read is attempted. The same three-step fallback repeats
		// at each exit where no IMEI is available.
		if(!PermissionUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")){
			if(!TextUtils.isEmpty(OaidUtil.getInstance().getOaid())){
				return OaidUtil.getInstance().getOaid();
			}
			String kkk_oaid=SpUtils.getStringValue(context,"dalvotor_oaid");
			if(!TextUtils.isEmpty(kkk_oaid))
			{
				// Copying the stored value into the singleton lets later calls skip the
				// preferences lookup.
				OaidUtil.getInstance().setOaid(kkk_oaid);
				return kkk_oaid;
			}
			return getCustomImei(context);
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			if(!TextUtils.isEmpty(OaidUtil.getInstance().getOaid())){
				return OaidUtil.getInstance().getOaid();
			}
			String kkk_oaid=SpUtils.getStringValue(context,"dalvotor_oaid");
			if(!TextUtils.isEmpty(kkk_oaid))
			{
				OaidUtil.getInstance().setOaid(kkk_oaid);
				return kkk_oaid;
			}
			return getCustomImei(context);
		}
		String imei = "";
		try {
			// getImei is used above API 28 and getDeviceId on 28 and below. If either throws, the
			// error is logged and imei stays empty, so the fallback applies.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				imei = telephonyManager.getImei();
			} else {
				imei = telephonyManager.getDeviceId();
			}
			FLogger.d("imei:"+imei);
		} catch (Exception e) {
			FLogger.d("Exception while get imei: " + e.getMessage());
		}
		// A null or empty IMEI is handled the same way as a missing permission.
		if (TextUtils.isEmpty(imei)) {
			if(!TextUtils.isEmpty(OaidUtil.getInstance().getOaid())){
				return OaidUtil.getInstance().getOaid();
			}
			String kkk_oaid=SpUtils.getStringValue(context,"dalvotor_oaid");
			if(!TextUtils.isEmpty(kkk_oaid))
			{
				OaidUtil.getInstance().setOaid(kkk_oaid);
				return kkk_oaid;
			}
			return getCustomImei(context);
		}
		return imei;
	}

	/**
	 * Uses the same lookup order as the fallback in getImeiFitstCode, but ends with an empty
	 * string instead of a synthetic identifier.
	 */
	public static String getOaidCode(Context mCtx) {
		FLogger.d("获取OAID进行上报:"+ OaidUtil.getInstance().getOaid());
		if(!TextUtils.isEmpty(OaidUtil.getInstance().getOaid())){
			return OaidUtil.getInstance().getOaid();
		}
		String kkk_oaid=SpUtils.getStringValue(mCtx,"dalvotor_oaid");
		FLogger.d("获取oaid进行上报:"+kkk_oaid);
		if(!TextUtils.isEmpty(kkk_oaid))
		{
			OaidUtil.getInstance().setOaid(kkk_oaid);
			return kkk_oaid;
		}
		return "";
	}

	/**
	 * Builds "zjwl" followed by 13 digits, each being the length of one Build field modulo 10. For
	 * example, a MODEL of 12 characters contributes 2 and a BRAND of 6 contributes 6. The result
	 * is stable across calls on the same build, and devices whose field lengths match get the same
	 * value.
	 */
	private static String getCustomImei(Context ctx) {
		String customImei = "zjwl";
		customImei += String.valueOf(android.os.Build.BOARD.length() % 10);
		customImei += String.valueOf(android.os.Build.BRAND.length() % 10);
		customImei += String.valueOf(android.os.Build.CPU_ABI.length() % 10);
		customImei += String.valueOf(android.os.Build.DEVICE.length() % 10);
		customImei += String.valueOf(android.os.Build.DISPLAY.length() % 10);
		customImei += String.valueOf(android.os.Build.HOST.length() % 10);
		customImei += String.valueOf(android.os.Build.ID.length() % 10);
		customImei += String.valueOf(android.os.Build.MANUFACTURER.length() % 10);
		customImei += String.valueOf(android.os.Build.MODEL.length() % 10);
		customImei += String.valueOf(android.os.Build.PRODUCT.length() % 10);
		customImei += String.valueOf(android.os.Build.TAGS.length() % 10);
		customImei += String.valueOf(android.os.Build.TYPE.length() % 10);
		customImei += String.valueOf(android.os.Build.USER.length() % 10);
		return customImei;
	}

	public static String getMacAddress(Context mCtx) {
		String mac_adrees="";
		try {
			// Any failure here, including a missing Wi-Fi service, is caught and leaves the empty
			// default.
			WifiManager wifi=(WifiManager)mCtx.getSystemService(Context.WIFI_SERVICE);   
			WifiInfo info = wifi.getConnectionInfo();
			mac_adrees=info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac_adrees;
	}

	public static String getDisplay(Context context) {
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);	
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);  
		// Formatted as width*height in pixels, for example 1080*2340.
		return outMetrics.widthPixels+"*"+outMetrics.heightPixels;
	}
	
	
	public static String getPhoneType(){
		String model=""; 
		try 
		{ 
			model = android.os.Build.MODEL; 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return model;
	}
	
	public static String getOper(Context context){
		try 
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getSimOperator();
			// An empty operator falls through to the same "4" returned on exceptions, which
			// matches getNet's failure code.
			if (operator.length() > 0) {
				return operator;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace(); 
		}
		return "4";//获取失败
	}
	
	public static String getLocation(Context mCtx){
		// Returns "0,0" when LocationUtil gives null or throws; otherwise returns
		// "latitude,longitude".
		String location="0,0";
		try {
			Location l = LocationUtil.getLocations(mCtx);
			if(l!=null){
				return l.getLatitude()+","+l.getLongitude();
			}
		} catch (Exception e) {
		}
		return location;
	}
	
	/**
	 * Returns "1" for the listed 3G subtypes, "2" for any other mobile subtype, "3" for Wi-Fi and
	 * "4" when neither is connected or an exception occurs.
	 */
	public static String getNet(Context mCtx){
		try {
			ConnectivityManager conn = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Mobile info is null-guarded because it can be absent. A connected or connecting
			// mobile network takes precedence over Wi-Fi.
			NetworkInfo.State moblieState = mobileNetInfo == null ? null : mobileNetInfo.getState();
			NetworkInfo.State wifiState = wifiNetInfo.getState();
			if (moblieState == NetworkInfo.State.CONNECTED
					|| moblieState == NetworkInfo.State.CONNECTING) { // 手机网络连接状态
				// The subtype comes from the active network rather than from mobileNetInfo.
				int netType = conn.getActiveNetworkInfo().getSubtype();
				// the active network's subtype is compared against 3G subtype codes
				if (netType == TelephonyManager.NETWORK_TYPE_EVDO_0 || netType == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| netType == TelephonyManager.NETWORK_TYPE_EVDO_B || netType == TelephonyManager.NETWORK_TYPE_HSDPA 
						|| netType == TelephonyManager.NETWORK_TYPE_UMTS) {
					return "1";
				} else {
					return "2";//移动网
				}
			} else {
				if (wifiState == NetworkInfo.State.CONNECTED
						|| wifiState == NetworkInfo.State.CONNECTING) {// wifi网络状态连接
					return "3";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "4";//获取失败
	}

	public static boolean getNoticeState(Context mCtx){
		// The file and key must match setNoticeState.
		SharedPreferences prefs = mCtx.getSharedPreferences("kkk_notice_state", Context.MODE_PRIVATE);
		// Defaults to true when no value has been stored.
		return prefs.getBoolean("notice_state", true);
	}

	public static void setNoticeState(Context mCtx,boolean state){
		SharedPreferences prefs = mCtx.getSharedPreferences("kkk_notice_state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("notice_state", state);
		// commit writes synchronously, so the value is persisted before this method returns.
		editor.commit();
	}
}
