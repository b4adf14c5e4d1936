/*
 * Serializable record of a logged-in user's account and session data, held in public fields that
 * are saved and restored through compact JSON. buildJson and parseJson map the same eleven fields
 * to the single-letter keys "a" through "k", so a saved object round-trips those fields. The
 * real-name settings, lastLoginTime, gmUrl and similar fields are not included.
 */
package cn.dalvotor.sdk.entry;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Session implements Serializable {
	private static final long serialVersionUID = 2L;

	public int sessionId;
	public int loginRealNameCfg,age;//以下三个参数是实名认证
	public int realNameStatus;
	public int chargeLimit;
	public String userName;
	public String password;
	public String newPassword;
	public String email;
	public double money;
	public int autoLogin;

	public String key;
	public String timestamp;
	public String sign;
	public long lastLoginTime;
	public String mobile,ext;
	public int chargeLimitViewCfg;
	public String gmUrl,unionid,oldId;
	
	/**
	 * Returns null only if a put throws JSONException. Null string fields are left out, because
	 * org.json removes a key when it is given a null value.
	 */
	public JSONObject buildJson() {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("a", sessionId);
			json.put("b", userName);
			json.put("c", password);
			json.put("d", email);
			json.put("e", money);
			json.put("f", autoLogin);
			json.put("g", timestamp);
			json.put("h", key);
			json.put("i", sign);
			json.put("j", newPassword);
			json.put("k", mobile);

			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the fixed key "b", which is the key buildJson uses for userName.
	 */
	public String getShortName() {
		return "b";
	}

	/**
	 * A missing key or a JSON null resets its field to 0 or null, so parsing overwrites any
	 * earlier values. A type mismatch stops parsing at that field and leaves the later fields
	 * unchanged.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		try {

			sessionId = json.isNull("a") ? 0 : json.getInt("a");
			userName = json.isNull("b") ? null : json.getString("b");
			password = json.isNull("c") ? null : json.getString("c");
			email = json.isNull("d") ? null : json.getString("d");
			money = json.isNull("e") ? 0 : json.getDouble("e");
			autoLogin = json.isNull("f") ? 0 : json.getInt("f");
			timestamp = json.isNull("g") ? null : json.getString("g");
			key = json.isNull("h") ? null : json.getString("h");
			sign = json.isNull("i") ? null : json.getString("i");
			newPassword = json.isNull("j") ? null : json.getString("j");
			mobile = json.isNull("k") ? null : json.getString("k");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "Session [sessionId=" + sessionId + ", userName=" + userName
				+ ", password=" + password + ", email=" + email + ", money="
				+ money + ", autoLogin=" + autoLogin + ", timestamp="
				+ timestamp + ", key=" + key + ", sign=" + sign
				+ ", lastLoginTime=" + lastLoginTime + ", newPassword="
				+ newPassword + ", mobile=" + mobile + "]";
	}

}
