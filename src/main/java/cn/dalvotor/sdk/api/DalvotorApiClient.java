/*
 * Sends the SDK's account, configuration and content requests, with one method for each server
 * action. Each method fills a JSONObject with its fields and adds the common SDK fields through
 * getCommonsdkParms. It then encrypts the JSON with a key derived from the current Unix second and
 * builds a URL from the ct, ac, ts and p parameters through getUrl, which doRequest fetches. The
 * static userId is refreshed from the current session on each getInstance call, so callers should
 * fetch the client through getInstance before a request. Any caught exception or missing response
 * stream gives null.
 */
package cn.dalvotor.sdk.api;

import android.content.Context;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.util.Logger;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的接口客户端
 */
public class DalvotorApiClient extends ApiClient {

	/**
	 * Created once from the first Context passed to getInstance and then reused, since nothing
	 * here resets it.
	 */
	static DalvotorApiClient instance;
	/**
	 * The user id sent by most requests. It is copied from DalvotorService.currentSession only
	 * inside getInstance, so it keeps its last value (0 before any session) if the session changes
	 * or becomes null without another getInstance call.
	 */
	private static int userId;
	public DalvotorApiClient(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	/**
	 * Later calls return the first instance even when given another Context, but they still
	 * refresh userId while a session exists, so a new login affects requests made after the next
	 * getInstance call.
	 */
	public static DalvotorApiClient getInstance(Context mContext) {
		if (instance == null) {
			instance = new DalvotorApiClient(mContext);
		}
		if(DalvotorService.currentSession != null){
			userId = DalvotorService.currentSession.sessionId;
		}
		
		return instance;
	}
	
	/**
	 * Asks the server to unbind the email from the cached userId and returns the raw reply.
	 */
	public String unbindMail(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			// Adds the common SDK fields to the same object; it must run before toString below, or
			// they would be left out of the encrypted payload.
			getCommonsdkParms(jsonObject);
			
			// Whole seconds since the epoch: for example, 1234567 ms gives "1234". The same string
			// seeds the key and is sent as the ts parameter, so it is computed once and the server
			// can rebuild the key from it.
			String ts = System.currentTimeMillis() / 1000 + "" ;
			// The MD5 string is doubled and passed through StrUtil.getEvenStr to form the key.
			// parseResponse repeats these exact steps on the server's ts, so both places must
			// change together.
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			// ct selects the server module and ac the action within it, while ts and the
			// ciphertext p travel as plain parameters.
			params.put("ct", "user");
			params.put("ac", "unbind_mail");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("unbind_mail url = "+url);
			
			// A null stream means no response was obtained; the method then returns null just as
			// it does for a caught exception, so callers cannot tell the two apart.
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("unbind_mail result = "+json);
			
			// Returns the reply JSON as received, without the decryption that parseResponse
			// applies in the other methods.
			return json;
			
		} catch (Exception e) {
			// Any exception, including JSON or encryption errors, is printed here and becomes the
			// null return below.
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Sends a new charge limit count for the cached userId under user/charge_limit, whereas
	 * getChargeLimit reads the limit under cfg/charge_limit.
	 */
	public String updateChargeLimit(int count){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("count", count);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "charge_limit");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("charge_limit url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("charge_limit result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Fetches one page of guides of the given type and returns the decrypted data.d string, or
	 * null.
	 */
	public String getGuides(int page, int type){
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("type", type);
			// Reads the session directly instead of the cached userId, so a null currentSession
			// throws here and the catch makes the method return null.
			jsonObject.put("user_id", DalvotorService.currentSession.sessionId);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			// No ac parameter is added; the ct value alone selects this endpoint.
			params.put("ct", "gonglue");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			
			Logger.d("gonglue url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("gonglue result = "+json);
			
			// parseResponse returns null for a reply without a data object, so null here does not
			// always mean the request failed.
			return parseResponse(json);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * With mode 0 the password is changed using the old password; with mode 1 it is changed using
	 * a code together with its sign and timeout. Any other mode sends only user_id and mode.
	 */
	public String updatePassword(int mode, String newPassword, String oldPassword, String code, String code_sign, String code_timeout){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("mode", mode);
			// Only the fields for the chosen mode are added, so the other arguments are ignored;
			// for example, mode 0 may pass null for code, code_sign and code_timeout.
			if(mode == 0){
				jsonObject.put("new_password", newPassword);
				jsonObject.put("old_password", oldPassword);
			}else if(mode == 1){
				jsonObject.put("new_password", newPassword);
				jsonObject.put("code", code);
				jsonObject.put("code_sign", code_sign);
				jsonObject.put("code_timeout", code_timeout);
			}
			
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "password");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("updatePassword url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("updatePassword result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Binds the given email to the cached userId and returns the raw reply.
	 */
	public String bindMail(String email){
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put("user_id", userId);
			jsonObject.put("email", email);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "bind_mail");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("bind_mail url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("bind_mail result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Requests a code for the given phone. No user_id is sent, so the request does not depend on a
	 * session, and pos is passed to the server unchanged.
	 */
	public String sendCode(String phone,int pos){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("pos", pos);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "send_code");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("send_code url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("send_code result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Submits the real name and ID number for the cached userId under user/real_name, forwarding
	 * pos as given.
	 */
	public String verifyRealName(String realName, String idNumber, int pos){
		
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put("user_id", userId);
			jsonObject.put("real_name", realName);
			jsonObject.put("id_number", idNumber);
			jsonObject.put("pos", pos);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "real_name");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("real_name url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("real_name result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Binds the phone to the cached userId, sending code, codeSign and codeTimeout as given;
	 * unbindPhone sends the same set of fields under unbind_phone.
	 */
	public String bindPhone(String phone, String code, String codeSign, String codeTimeout){
		JSONObject jsonObject = new JSONObject();
		
		try {
			
			jsonObject.put("user_id", userId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", codeSign);
			jsonObject.put("code_timeout", codeTimeout);
			
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "bind_phone");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("bind_phone url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("bind_phone result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Updates profile fields. The ocupation argument is sent under the key occupation, and a null
	 * argument drops its key because JSONObject.put with a null value removes it.
	 */
	public String updateInfo(String province, String city, String birthday, String sex, String ocupation){
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("birthday", birthday);
			jsonObject.put("sex", sex);
			jsonObject.put("occupation", ocupation);
			
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "update_info");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("update_info url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("update_info result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Fetches profile data for the cached userId and returns the reply without decrypting it.
	 */
	public String getUserInfo(){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("user_id", userId);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "user_info");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("user_info url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("user_info result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Follows the same flow as getGuides: it reads currentSession directly, so a missing session
	 * yields null, and the reply is decrypted through parseResponse.
	 */
	public String getTweets(int page) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("page", page);
			jsonObject.put("user_id", DalvotorService.currentSession.sessionId);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "tweet");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("tweet url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("tweet result = "+json);
			
			return parseResponse(json);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Claims the package with the given id for the cached userId; the id is sent as a string.
	 */
	public String receivePackage(String packageID){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("package_id", packageID);
			jsonObject.put("user_id", userId);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "package");
			params.put("ac", "receive");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("package receive url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("package receive result = "+json);
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * 解绑手机号
	 */
	public String unbindPhone(String phone, String code, String codeSign, String codeTimeout) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The payload has the same shape as bindPhone's, and only the ac value below differs.
			jsonObject.put("user_id", userId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", codeSign);
			jsonObject.put("code_timeout", codeTimeout);
			getCommonsdkParms(jsonObject);

			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString = Encryption.encrypt(jsonObject.toString(), sign);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "unbind_phone");
			params.put("ts", ts);
			params.put("p", encryString);

			String url = getUrl(params);
			Logger.d("unbindPhone url = "+url);

			InputStream is = doRequest(url, null);

			if(is == null){
				return null;
			}

			String json = readJsonData(is);
			Logger.d("unbindPhone result = "+json);
			return json;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends only the common SDK fields, with no user id, so it does not depend on a session; the
	 * cfg/zone reply is returned raw.
	 */
	public String getZone(){
		JSONObject jsonObject = new JSONObject();
		try {
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "zone");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("zone url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("zone result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * Decrypts the data.d field of a reply using a key rebuilt from data.ts by the same MD5,
	 * doubling and getEvenStr steps the requests use. It returns null when the reply has no data
	 * key.
	 */
	public String parseResponse(String response){
		String ret=null;
		try {
			// A null or non-JSON response throws JSONException, which is logged and yields null.
			JSONObject objData = new JSONObject(response);
			if (objData.has("data")) {
				// data must be an object holding both d and ts, because a missing one throws
				// JSONException.
				String d = objData.getJSONObject("data").getString("d");
				String md5_2 = EncoderUtil.encodeByMD5(objData
						.getJSONObject("data").getString("ts"));
				String md5_1 = md5_2 + md5_2;
				String sign = StrUtil.getEvenStr(md5_1);
				String decryString = Encryption.decrypt(d, sign);
				ret =decryString;
				Logger.d("parseJsonData = " + ret);
			}
		} catch (JSONException e) {
			Logger.d("parseJsonData exception ");
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return ret;
	}
	
	/**
	 * Fetches the cfg/occupation list using only the common fields, so no session is needed.
	 */
	public String getOccupations(){
		JSONObject jsonObject = new JSONObject();
		try {
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "occupation");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("occupation url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("occupation result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Reads the charge limit for the cached userId; its ac value matches updateChargeLimit, but ct
	 * is cfg instead of user.
	 */
	public String getChargeLimit(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			getCommonsdkParms(jsonObject);
			
			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "charge_limit");
			params.put("ts", ts);
			params.put("p", encryString);
			
			String url = getUrl(params);
			Logger.d("get_charge_limit url = "+url);
			
			InputStream is = doRequest(url, null);
			
			if(is == null){
				return null ;
			}
			
			String json = readJsonData(is);
			
			Logger.d("get_charge_limit result = "+json);
			
			return json;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Lists packages using only the common fields and returns the data.d string decrypted by
	 * parseResponse.
	 */
	public String getPackages() {
		JSONObject jsonObject = new JSONObject();
		try {
			getCommonsdkParms(jsonObject);

			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString =Encryption.encrypt(jsonObject.toString(),sign);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "package");
			params.put("ts", ts);
			params.put("p", encryString);

			String url = getUrl(params);
			Logger.d("package url = "+url);

			InputStream is = doRequest(url, null);

			if(is == null){
				return null ;
			}

			String json = readJsonData(is);
			Logger.d("package result = "+json);
			return parseResponse(json);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Lists the login devices of the cached userId, decrypted through parseResponse, which also
	 * returns null when the reply has no data object.
	 */
	public String getLoginDevices() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			getCommonsdkParms(jsonObject);

			String ts = System.currentTimeMillis() / 1000 + "" ;
			String md5_2 = EncoderUtil.encodeByMD5(ts);
			String md5_1 = md5_2 + md5_2;
			String sign = StrUtil.getEvenStr(md5_1);
			String encryString = Encryption.encrypt(jsonObject.toString(), sign);

			HashMap<String, String> params = new HashMap<>();
			params.put("ct", "user");
			params.put("ac", "login_device");
			params.put("ts", ts);
			params.put("p", encryString);

			String url = getUrl(params);
			Logger.d("login_device url = " + url);

			InputStream is = doRequest(url, null);

			if(is == null){
				return null ;
			}

			String json = readJsonData(is);
			Logger.d("login_device result = "+json);
			return parseResponse(json);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
