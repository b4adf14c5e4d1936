/*
 * Holds an account's profile and session values, mostly as private fields with getters and a few
 * setters. parse fills only the fields it reads directly from one server JSON object. The extras,
 * aliases, nickname, real name, token and public info fields are not set by parse and keep their
 * defaults unless a setter or a direct write changes them. getMobile and setMobile share the
 * extraW field with getExtraW and setExtraW.
 */
package cn.dalvotor.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	
	private int userId;
	private String name;
	private String password;
	private String phone;
	private String email;
	private String nickName;
	private String oldId;
	private int age;
	private String extraE;
	private String extraF;
	private String extraP;
	private String extraQ;
	private String extraR;
	private String extraS;
	private String extraT;
	private String extraU;
	private String extraV;
	private String extraW;
	private int realNameStatus;
	private String realName;
	private String token;
	private int chargeLimit;
	private String sign;
	private String timestamp;
	private  String gmUrl;
	private  int loginRealNameCfg;
	private  int chargeLimitViewCfg;
	/**
	 * These are public fields that callers assign directly; parse leaves them null.
	 */
	public String infoA = null;
	public String infoB = null;
	public String infoC = null;
	public String infoD = null;
	public String infoE = null;
	/**
	 * These are public with no initializer, so they start null, and parse does not set them.
	 */
	public String birthday, sex, occupation, province, city;
	// legacy "yeah_user" prefs fields (UserPrefs); nothing fills them
	private String score, isView, type, weiboId, secret, status, phoneType, operators;
	
	private String alias;
	

	private String nameAlias;
	private String phoneAlias;
	private String timestampAlias;
	private String signAlias;
	private String emailAlias;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getOldId() {
		return oldId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getExtraE() {
		return extraE;
	}

	public String getExtraF() {
		return extraF;
	}
	
	public String getGmUrl() {
		return gmUrl;
	}

	public String getTimestampAlias(){
		return timestampAlias;
	}
	public String getSignAlias() {
		return signAlias;
	}
	public String getPhoneAlias() {
		return phoneAlias;
	}
	public String getNameAlias() {
		return nameAlias;
	}
	public String getAlias() {
		return alias;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Every key is read with an opt method, so missing keys give 0 or an empty string. Only text
	 * that is not a JSON object makes it print the stack trace and return null.
	 */
	public static UserInfo parse(String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			UserInfo tempInfo = new UserInfo();
			// optInt converts a numeric string such as "42" to 42 and gives 0 for anything it
			// cannot convert.
			tempInfo.userId = json.optInt("user_id");
			// optString returns "" rather than null for a missing key, so none of the text fields
			// set here is null after parse.
			tempInfo.oldId = json.optString("old_id");
			tempInfo.timestamp = json.optString("timestamp");
			tempInfo.sign = json.optString("sign");
			tempInfo.name = json.optString("name");
			tempInfo.password = json.optString("password");
			tempInfo.phone = json.optString("phone");
			tempInfo.email = json.optString("email");
			tempInfo.realNameStatus = json.optInt("real_name_status");
			tempInfo.chargeLimit = json.optInt("charge_limit");
			tempInfo.loginRealNameCfg = json.optInt("login_real_name_cfg");
			tempInfo.chargeLimitViewCfg = json.optInt("charge_limit_view_cfg");
			tempInfo.gmUrl = json.optString("gm_url");
			// age is set only when the key exists; otherwise it keeps its default of 0, the same
			// value optInt would give.
			if(json.has("age")){
				tempInfo.age = json.optInt("age");
			}
			return tempInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getAge() {
		return age;
	}

	public int getRealNameStatus() {
		return realNameStatus;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public int getChargeLimit() {
		return chargeLimit;
	}

	public void setChargeLimit(int chargeLimit) {
		this.chargeLimit = chargeLimit;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getLoginRealNameCfg() {
		return loginRealNameCfg;
	}

	public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
		this.chargeLimitViewCfg = chargeLimitViewCfg;
	}
	
	public int getChargeLimitViewCfg() {
		return chargeLimitViewCfg;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}


	public String getRealName() {
		return realName;
	}

	public String getEmailAlias() {
		return emailAlias;
	}

	public String getEmail() {
		return email;
	}

	public String getExtraP() {
		return extraP;
	}

	

	public String getExtraQ() {
		return extraQ;
	}

	public String getExtraR() {
		return extraR;
	}

	public String getExtraS() {
		return extraS;
	}

	public String getExtraT() {
		return extraT;
	}

	public String getExtraU() {
		return extraU;
	}

	public String getExtraV() {
		return extraV;
	}

	public String getExtraW() {
		return extraW;
	}

	public void setExtraW(String extraW) {
		this.extraW = extraW;
	}

	// the bound mobile, which AccountPageView reads as extraW
	public String getMobile() {
		return extraW;
	}

	/**
	 * Writes the same field as setExtraW, so whichever of the two calls runs last decides the
	 * value.
	 */
	public void setMobile(String mobile) {
		this.extraW = mobile;
	}

	public String getScore() { return score; }
	public String getIsView() { return isView; }
	public String getType() { return type; }
	public String getWeiboId() { return weiboId; }
	public String getSecret() { return secret; }
	public String getStatus() { return status; }
	public String getPhoneType() { return phoneType; }
	public String getOperators() { return operators; }
	
}
