/*
 * Builds and sends the SDK's HTTP requests. Most methods take header params from getHeaderParams
 * and body params from getOtherParams (inherited from BaseApiClient), then send them through
 * HttpRequester to an ApiUrls endpoint on the caller's thread. userLoginVerify saves its merged
 * login params so userLoginDotLog can resend them later. The role report methods send a JSON body
 * signed with the report key, while the pay helpers sign strings built from concatenated values.
 * reportRecommend and the unknown-channel path of orderNotice are the only calls that start
 * background work.
 */
package cn.dalvotor.control.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.logging.DebugLog;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.dalvotor.commonsdk.util.SignUtil;
import cn.dalvotor.commonsdk.util.Utils;
import cn.dalvotor.control.ApiUrls;
import cn.dalvotor.control.reco.RecommendApkInfo;
import cn.dalvotor.control.util.ThreadManager;
import cn.dalvotor.control.util.AppInfoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends BaseApiClient{

	/**
	 * Read from this package by ApiClientSyncTask for its toast, and used here for app keys and
	 * the package name.
	 */
	Context context;
	private static ApiClient instance;
	private String fromId;
	/**
	 * Last merged login request body, saved for userLoginDotLog; it stays null until
	 * userLoginVerify runs and getOtherParams returns a non-null map.
	 */
	HashMap loginParams;

	public ApiClient(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The instance is created on the first call; later calls return it and ignore their context,
	 * so the first Context passed is kept for the life of the process.
	 */
	public static ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	@Override
	public ResultInfo userLoginVerify(HashMap params) {
		HashMap headerParams = getHeaderParams(null);
		// Defaults are written into the caller's own map, so every login request carries these
		// three keys; values the caller already set are kept.
		if(!params.containsKey("phone")){
			params.put("phone", "");
		}
		if(!params.containsKey("is_bind_phone")){
			params.put("is_bind_phone", "0");
		}
		if(!params.containsKey("is_realname")){
			params.put("is_realname", "0");
		}
		HashMap otherParams = getOtherParams(params);
		// When merging yields null, the previous login params are kept so a later dot log can
		// still send them.
		loginParams = otherParams != null ? otherParams : loginParams;
		return HttpRequester.post(ApiUrls.LOGIN_VERIFY_URL, headerParams, otherParams);
	}

	@Override
	public void userLoginDotLog() {
		// Calling this before any successful userLoginVerify does nothing.
		if (loginParams == null) {
			return ;
		}
		// This writes into the saved map itself, so from_id stays in loginParams for later dot
		// logs as well.
		loginParams.put("from_id", PhoneInfoUtil.getRealFromId(context));
		HttpRequester.post(ApiUrls.LOGIN_DOT_LOG_URL, null, loginParams);
	}

	@Override
	public String H5orderCreateUrl(CommonSdkChargeInfo commonSdkChargeInfo, JSONObject jo) {
		HashMap headerParams = getHeaderParams(null);
		HashMap params = getOtherParams(null);
		putH5ChargeParams(params,commonSdkChargeInfo);
		// timestamp and notify_url must be set before the sign line because both are part of the
		// signed string.
		params.put("timestamp", System.currentTimeMillis()+"");
		params.put("sdk", "android");
		params.put("is_majia", "0");
		params.put("notify_url", ApiUrls.H5_NOTIFY_URL);
		// Signs uid, server_id, server_name, role_id, callback_info, notify_url, timestamp and the
		// app key, concatenated in that order with no separators. A key that is absent adds the
		// text "null". The receiving side has to use the same order.
		params.put("sign", SignUtil.sign((String) params.get("uid") + params.get("server_id")
				+ params.get("server_name") + params.get("role_id")
				+ params.get("callback_info") + params.get("notify_url")
				+ params.get("timestamp") + AppInfoUtil.getAppKey(context)));
		return HttpRequester.buildUrl(ApiUrls.H5_ORDER_CREATE_URL, headerParams, params);
	}
	
	@Override
	public ResultInfo orderCreate(CommonSdkChargeInfo commonSdkChargeInfo, JSONObject jo) {
		DebugLog.log("order_create");
		HashMap headerParams = getHeaderParams(null);
		HashMap params = getOtherParams(null);
		putChargeParams(params,commonSdkChargeInfo);
		// The extra JSON is optional; a null jo sends only the charge params.
		if(jo != null){
			params.put("", jo.toString());
		}
		return HttpRequester.post(ApiUrls.ORDER_CREATE_URL, headerParams, params);
	}


	public ResultInfo orderState(JSONObject jo) {
		DebugLog.log("order_state_check");
		HashMap headerParams = getHeaderParams(null);
		// A fresh map is passed so the common params are merged into an empty body before the
		// three order fields are added.
		HashMap params = getOtherParams(new HashMap<>());
		// Only user_id goes through encodeParam. optString returns an empty string for a missing
		// key, so absent fields are still sent.
		params.put("user_id", encodeParam(jo.optString("user_id")));
		params.put("order_id", jo.optString("order_id"));
    	params.put("channel",jo.optString("channel"));
		return HttpRequester.post(ApiUrls.ORDER_STATE_URL, headerParams, params);
	}

    @Override
    public ResultInfo orderNotice(String channel, HashMap params) {
        HashMap headerParams = getHeaderParams(null);
        HashMap otherParams = getOtherParams(params);
        String noticeUrl = null;

        // Each if block may overwrite noticeUrl, so when a channel matches several blocks the last
        // match wins. channel must not be null, because equals is called on it.
        if(channel.equals("") || channel.equals("") ||
                channel.equals("qqgowan") || channel.equals("") || channel.equals("qq")){
            noticeUrl = ApiUrls.QQ_ORDER_NOTICE_URL;
        }
        if(channel.equals("")){
            noticeUrl = ApiUrls.ORDER_NOTICE_URL;
        }
        if(channel.equals("dalvotor")){
            noticeUrl = ApiUrls.DALVOTOR_ORDER_NOTICE_URL;
        }

        // A channel with no notice URL logs an error, shows a toast on a separate thread and
        // returns null, so callers must check for null.
        if(noticeUrl == null) {
            Log.e("commonsdk","orderNotice url is null");
            Thread syncThread = new Thread(new ApiClientSyncTask(this));
            syncThread.start();
            return null;
        }

        // These channels are sent through postNotice; every other channel that has a URL uses the
        // plain post.
        if(channel.equals("dalvotor") || channel.equals("")){
        	return HttpRequester.postNotice(noticeUrl, headerParams, otherParams);
        }
		return HttpRequester.post(noticeUrl, headerParams, otherParams);
	}


	@Override
	public ResultInfo sdkActive(HashMap params) {
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		return HttpRequester.post(ApiUrls.SDK_ACTIVE_URL, headerParams, otherParams);
	}

	@Override
	public ResultInfo sdkInit(HashMap paramsMap) {
		HashMap headerParams = getHeaderParams(null);
	    HashMap params = getOtherParams(paramsMap);
	    return HttpRequester.post(ApiUrls.SDK_INIT_URL, headerParams, params);
	}

	@Override
	public int roleCreate(CommonSdkExtendData commonSdkExtendData, HashMap paramsMap) {
		// Returns -1 without any request when no user is logged in; otherwise returns the HTTP
		// result code.
		if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)){
			return -1;
		}
		DebugLog.log("role_create");
		HashMap headerParams = getHeaderParams(null);
		HashMap params = putRoleParams(getOtherParams(paramsMap),commonSdkExtendData);
		return HttpRequester.post(ApiUrls.ROLE_CREATE_URL, headerParams, params).code;
	}

	@Override
	public void roleLevelUpdate(CommonSdkExtendData commonSdkExtendData, HashMap paramsMap) {
		// Role level updates are skipped entirely until a user ID exists.
		if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)){
			return;
		}
		DebugLog.log("role_level_update");
		HashMap headerParams = getHeaderParams(null);
		HashMap params = putRoleParams(getOtherParams(paramsMap),commonSdkExtendData);
		HttpRequester.post(ApiUrls.ROLE_LEVEL_UPDATE_URL, headerParams, params);
	}

	@Override
	public void roleLogin(CommonSdkExtendData commonSdkExtendData, HashMap paramsMap) {
		// As with the other role calls, nothing is sent before login.
		if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)){
			return;
		}
		DebugLog.log("role_login");
		HashMap headerParams = getHeaderParams(null);
		HashMap params = putRoleParams(getOtherParams(paramsMap),commonSdkExtendData);
		HttpRequester.post(ApiUrls.ROLE_LOGIN_URL, headerParams, params);
	}
	
	@Override
	public ResultInfo getPayMethod(HashMap params) {
		DebugLog.log("get_pay_method");
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		return HttpRequester.post(ApiUrls.PAY_METHOD_URL, headerParams, otherParams);
	}

	@Override
	public void sendErrorLog(String log) {
		Log.e("commonsdk", "send_error_log");
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(new HashMap<>());
		otherParams.put("data", log);
		// Logs the utma value that getOtherParams placed in the body.
		Log.e("commonsdk", "utma=" + otherParams.get("utma"));
		HttpRequester.post(ApiUrls.ERROR_LOG_URL, headerParams, otherParams);
	}

	@Override
	public void refreshToken(HashMap params) {
		DebugLog.log("refreshToken");
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		HttpRequester.post(ApiUrls.REFRESH_TOKEN_URL, headerParams, otherParams);
	}

	@Override
	public String downTime() {
		return HttpRequester.getString(ApiUrls.DOWN_TIME_URL, null);
	}

	/**
	 * game_id and user_id are put after the merge, so they replace any same keys the caller
	 * passed.
	 */
	public ResultInfo advertData(HashMap params) {
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		otherParams.put("game_id", CommonSdkClientConfigInfo.getInstance(context).getAppId());
		otherParams.put("user_id", CommonBackLoginInfo.getInstance().userId);
		// Uses HttpRequester.request rather than post.
		return HttpRequester.request(ApiUrls.ADVERT_DATA_URL, headerParams, otherParams);
	}

	public ResultInfo samsungGetUserId(HashMap params){
		DebugLog.log("samsungGetUserId");
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		// Posts to the base URL with the user verifysign action given in the query string.
		return HttpRequester.post(ApiUrls.API_BASE_URL+"?ct=user&ac=verifysign", headerParams, otherParams);
	}

	@Override
	public void roleTask(CommonSdkExtendData commonSdkExtendData, String type,String ext) {
		if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)){
			return;
		}
		DebugLog.log("role_task");
		JSONObject info = buildRoleJson(commonSdkExtendData, "2",type, ext);
		// If one put throws, the remaining task fields are skipped but the report is still signed
		// and sent.
		try{
			info.put("task_id", commonSdkExtendData.getTask_id());
			info.put("task_name", commonSdkExtendData.getTask_name());
			info.put("status", commonSdkExtendData.getStatus());
			info.put("task_detail", commonSdkExtendData.getTask_detail());
		}catch(JSONException e){
			e.printStackTrace();
		}

		// The token is computed over the exact string that is posted, so info must not change
		// between signing and sending.
		String token = SignUtil.signWithKey(AppInfoUtil.getReportKey(context),info.toString());
		HttpRequester.postJson(ApiUrls.ROLE_DATA_URL,info.toString(),token);
	}

	@Override
	public void roleHonor(CommonSdkExtendData commonSdkExtendData,String type,String ext) {
		if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)){
			return;
		}
		DebugLog.log("role_honor");
		JSONObject info = buildRoleJson(commonSdkExtendData, "3",type, ext);
		try{
			info.put("honor_id", commonSdkExtendData.getHonor_id());
			info.put("honor_name", commonSdkExtendData.getHonor_name());
			info.put("honor_detail", commonSdkExtendData.getHonor_detail());
		}catch(JSONException e){
			e.printStackTrace();
		}

		// Signed the same way as the task report: the report key over the serialized body.
		String token = SignUtil.signWithKey(AppInfoUtil.getReportKey(context),info.toString());
		HttpRequester.postJson(ApiUrls.ROLE_DATA_URL,info.toString(),token);
	}

	@Override
	public void roleMSG(CommonSdkExtendData commonSdkExtendData, String type,String ext) {
		if(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)){
			return;
		}
		JSONObject info = buildRoleJson(commonSdkExtendData, "1",type, ext);
		try{
			// Adds the role's level, name, power, profession, pay total, two coin counts and VIP
			// level on top of the shared role fields.
			info.put("level", commonSdkExtendData.getRoleLevel());
			info.put("name", commonSdkExtendData.getRoleName());
			info.put("fight_value", commonSdkExtendData.getPower());
			info.put("profession", commonSdkExtendData.getProfession());
			info.put("pay_total", commonSdkExtendData.getPay_total());
			info.put("coin_1", commonSdkExtendData.getCoin_1());
			info.put("coin_2", commonSdkExtendData.getCoin_2());
			info.put("vip_level", commonSdkExtendData.getVipLevel());
		}catch(JSONException e){
			e.printStackTrace();
		}

		String token = SignUtil.signWithKey(AppInfoUtil.getReportKey(context),info.toString());
		HttpRequester.postJson(ApiUrls.ROLE_DATA_URL,info.toString(),token);
	}

	/**
	 * 按键名排序，拼接除sign外所有键对应的值
	 */
	public String getYSDKPaySign(JSONObject jsonObject) {
		StringBuffer ob = new StringBuffer("");
		StringBuffer value_ob = new StringBuffer("");
		try{
			Iterator<String> it = jsonObject.keys();
			String key;
			// The array is sized to the key count minus one when sign is present, so it is filled
			// exactly once sign is skipped.
			int size = jsonObject.length();
			if(jsonObject.has("sign")){
				size -= 1;
			}
			String[] key_arr = new String[size];
			int i = 0;
			while(it.hasNext()){
				key = it.next();
				if(key.equals("sign")){
					continue;//排除sign
				}
				key_arr[i++] = key+"";
			}
			// The sort compares strings, so "a10" comes before "a2".
			Arrays.sort(key_arr);
			ob = new StringBuffer("");
			for(int j=0;j<key_arr.length;j++){
				ob.append(key_arr[j]);
				value_ob.append(jsonObject.get(key_arr[j]));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return value_ob.toString();//拼接签名用的字符串
	}
	/**
	 * Adds a key field made from the current timestamp and the pay key, then a sign field over
	 * every value. The key must be put first so it is included in the sign.
	 */
	public JSONObject putYSDKPaySign(JSONObject info){
		try{
			String timestamp = System.currentTimeMillis()+"";
			info.put("key", SignUtil.sign(timestamp+Utils.getPayKey()));
			// Any existing sign value is left out of the input, so calling this again rebuilds
			// sign from the current values.
			info.put("sign", SignUtil.sign(getInstance(context).getYSDKPaySign(info)+""));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	// 在后台线程上报推荐应用的状态
	public void reportRecommend(int status,RecommendApkInfo info){
		// A null info is ignored without reporting; otherwise the report runs on ThreadManager.
		if (info == null) return ;
		ThreadManager.getInstance().execute(new RecommendReportTask(this,status,info));
	}

	public ResultInfo getRecommendApk(){
		HashMap otherParams = getOtherParams(new HashMap<>());
		// Sent without header params; the body holds only the common params.
		return HttpRequester.post(ApiUrls.RECOMMEND_APK_URL, null, otherParams);
	}

	public ResultInfo getgameurl(HashMap params){
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		// Also posted with no header params.
		return HttpRequester.post(ApiUrls.GAME_URL_URL, null, otherParams);
	}

	@Override
	public ResultInfo realNameApply(HashMap params){
		// Writes the login, channel and package fields into the caller's map before merging, so
		// the caller's map is changed.
		params.put("user_id", CommonBackLoginInfo.getInstance().userId);
		params.put("guid", CommonBackLoginInfo.getInstance().guid);
		params.put("channel", CommonSdkManger.getInstance().getPlatformChannelName());
		params.put("package_name", context.getPackageName());
		DebugLog.log("get_pay_method");
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(params);
		return HttpRequester.post(ApiUrls.REAL_NAME_APPLY_URL, headerParams, otherParams);
	}
	public String sendMessageAlert(String msg){
		HashMap headerParams = getHeaderParams(null);
		HashMap otherParams = getOtherParams(null);
		otherParams.put("msg", "");
		otherParams.put("device", "");
		otherParams.put("version", "1.8");

		return HttpRequester.buildUrl(
				"https://api.vendor.example/?ct=sms&ac=warning",
				headerParams,otherParams);
	}

	/**
	 * HashMap转JSONObject，map为null时返回null
	 */
	public JSONObject putDataToJson(HashMap info) {
		// Each entry is read as a String key and String value; a non-String value throws
		// ClassCastException when it is assigned to value.
		JSONObject json_data = null;
		if(info != null){
			json_data = new JSONObject();
			for(Map.Entry<String,String> param :(Set<Map.Entry<String,String>>) info.entrySet()){
				String key = param.getKey();
				String value = param.getValue();
				try {
					json_data.put(key, value);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}
		return json_data;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromid) {
		this.fromId = fromid;
	}
}
