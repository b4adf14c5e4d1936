/*
 * Turns the server's init response into one config object. A code of 0 means the "data" block
 * carries an encrypted payload "d" and a timestamp "ts", which parse decrypts and reads into
 * notices, a menu, registration switches, URLs and an optional payment section. Any other code
 * keeps only an error message. The result may be null or only partly filled, so callers should
 * check it and getCode before reading fields.
 */
package cn.dalvotor.sdk.entry;

import android.text.TextUtils;

import cn.dalvotor.sdk.util.Logger;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitConfig {

	/**
	 * Raw text of the pay_cfg "list" array, kept unparsed; it is null when pay_cfg is absent or
	 * empty.
	 */
	public String payList;
	private int code;
	private String message;
	private ChannelInfo initNotice;
	private StringPair menuAdConfig;
	private LoginNotice loginNotice;
	private List<AppParams> menuList;
	/**
	 * Only the success branch assigns it, so it stays 0 whenever the code is non-zero.
	 */
	private int phoneLoginCfg = 0;
	private int regAutoPasswdCfg;
	private int regUiCfg;
	private String xieyiUrl;
	private String privacyUrl;
	private String helpUrl;
	private String forgetUrl;
	private String wxAppName;
	private String wxCode;
	public int useSft;
	public String payPrompt;
	/**
	 * Filled from pay_cfg.pay_mod; its version, URL, content and file fields are set only when
	 * that object's state is true.
	 */
	public UpdateInfo payConfig;

	/**
	 * Returns null for empty input, or when a failure that is not a JSONException occurs, such as
	 * one from decryption. On a JSONException it prints the stack trace and returns whatever was
	 * filled so far, which is null if the outer text was not a JSON object.
	 */
	public static InitConfig parse(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr))
			return null;
		InitConfig result = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = new InitConfig();
			result.code = jsonObject.getInt("code");
			if (result.code == 0) {
				JSONObject dataJson = jsonObject.getJSONObject("data");
				String d = dataJson.getString("d");
				String ts = dataJson.getString("ts");
				// the key is taken from the MD5 of the timestamp
				ts = EncoderUtil.encodeByMD5(ts);
				// The key is StrUtil.getEvenStr applied to the digest concatenated with itself.
				String ed = Encryption.decrypt(d, StrUtil.getEvenStr(ts+ts));//解密
				Logger.d("init decrypt result:"+ed);
				JSONObject json = new JSONObject(ed);
				String init_notice = json.getString("init_notice");
				ChannelInfo initNotice = new ChannelInfo();
				// Each of these section keys must exist, because getString throws when it is
				// missing; an empty string value leaves the matching field null.
				if(!TextUtils.isEmpty(init_notice)){
					JSONObject init_noticeJson = json.getJSONObject("init_notice");
					// Notice keys go into differently named ChannelInfo setters: title to name,
					// content to title, image to content, image_land to icon, and url_type to
					// description.
					initNotice.setName(init_noticeJson.getString("title"));
					initNotice.setTitle(init_noticeJson.getString("content"));
					initNotice.setContent(init_noticeJson.getString("image"));
					initNotice.setIcon(init_noticeJson.getString("image_land"));
					initNotice.setId(init_noticeJson.getString("id"));
					initNotice.setUrl(init_noticeJson.getString("url"));
					initNotice.setDescription(init_noticeJson.getString("url_type"));
					result.initNotice = initNotice;
				}
				String login_notice =  json.getString("login_notice");
				LoginNotice loginNotice = new LoginNotice();
				if(!TextUtils.isEmpty(login_notice)){
					JSONObject login_noticeJson = json.getJSONObject("login_notice");
					loginNotice.setId(login_noticeJson.getString("id"));
					loginNotice.setTitle(login_noticeJson.getString("title"));
					loginNotice.setContent(login_noticeJson.getString("content"));
					result.loginNotice = loginNotice;
				}

				String menuStr =  json.getString("menu");
				// The list is created before the menu check, so it is empty rather than null when
				// "menu" is an empty string.
				result.menuList = new ArrayList<AppParams>();
				if(!TextUtils.isEmpty(menuStr)){
					JSONArray menuStrArray = json.getJSONArray("menu");
					for (int i = 0; i < menuStrArray.length(); i++) {
						AppParams appParams = new AppParams();
						// Menu keys map onto AppParams as id to appId, icon to appKey, icon2 to
						// appSecret, name to appName, view to appType, and the optional url to
						// appVersion.
						appParams.setAppId(menuStrArray.getJSONObject(i).getString("id"));
						appParams.setAppKey(menuStrArray.getJSONObject(i).getString("icon"));
						appParams.setAppSecret(menuStrArray.getJSONObject(i).getString("icon2"));
						appParams.setAppName(menuStrArray.getJSONObject(i).getString("name"));
						appParams.setAppType(menuStrArray.getJSONObject(i).getInt("view"));
						if(menuStrArray.getJSONObject(i).has("url")){
							appParams.setAppVersion(menuStrArray.getJSONObject(i).getString("url"));
						}
						result.menuList.add(appParams);
					}
				}
				// Unlike the notices and the menu, menu_ad_cfg may be absent; in that case
				// getMenuAdConfig returns null.
				if(json.has("menu_ad_cfg")){
					String menu_ad_cfg =  json.getString("menu_ad_cfg");
					if(!TextUtils.isEmpty(menu_ad_cfg)){
						JSONObject menu_ad_cfgJson = json.getJSONObject("menu_ad_cfg");
						StringPair menuAdConfig = new StringPair();
						menuAdConfig.setFirst(menu_ad_cfgJson.getString("image"));
						menuAdConfig.setSecond(menu_ad_cfgJson.getString("url"));
						result.setMenuAdConfig(menuAdConfig);
					}
				}
				// All of these keys are required except privacy_url, which optString turns into an
				// empty string when it is missing.
				result.phoneLoginCfg = json.getInt("phone_login_cfg");
				result.regAutoPasswdCfg = json.getInt("reg_auto_passwd_cfg");
				result.regUiCfg = json.getInt("reg_ui_cfg");
				result.xieyiUrl = json.getString("xieyi_url");
				result.privacyUrl = json.optString("privacy_url");
				result.helpUrl = json.getString("help_url");
				result.forgetUrl = json.getString("forget_url");
				result.wxAppName = json.getString("wx_app_name");
				result.wxCode = json.getString("wx_code");
				// A missing or empty pay_cfg leaves payConfig, payPrompt and payList null and
				// useSft at 0.
				if (json.has("pay_cfg") && !TextUtils.isEmpty(json.getString("pay_cfg"))) {
					result.payConfig = new UpdateInfo();
					result.payConfig.needUpdate = json.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");
					Logger.d("pay_cfg:"+json.getJSONObject("pay_cfg").toString());
					Logger.d("result.updateInfo.needUpdate:"+result.payConfig.needUpdate);
					if (result.payConfig.needUpdate) {
						result.payConfig.version = json.getJSONObject("pay_cfg").getJSONObject("pay_mod").getInt("version");
						result.payConfig.updateUrl = json.getJSONObject("pay_cfg").getJSONObject("pay_mod")
								.getString("update_url");
						result.payConfig.updateContent = json.getJSONObject("pay_cfg").getJSONObject("pay_mod")
								.getString("content");
						result.payConfig.versionName = json.getJSONObject("pay_cfg").getJSONObject("pay_mod")
								.getString("version_name");
						result.payConfig.fileName = json.getJSONObject("pay_cfg").getJSONObject("pay_mod")
								.getString("file_name");
					}
					result.payPrompt = json.getJSONObject("pay_cfg").getString("prompt");
					result.useSft = json.getJSONObject("pay_cfg").optInt("use_sft");
					result.payList = json.getJSONObject("pay_cfg").getJSONArray("list").toString();
				}
			} else {
				// server-supplied error message, or a default hint
				try {
					// Re-parses the raw text to read data.message; any failure, including a
					// missing data object, falls back to the fixed default text.
					result.message = new JSONObject(jsonStr).getJSONObject("data").getString("message");
				}catch(Exception ex){
					result.message = "游戏缺少配置信息，请联系示例游戏运营配置！~";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	public ChannelInfo getInitNotice(){
		return initNotice;
	}

	public void setMenuAdConfig(StringPair menuAdConfig) {
		this.menuAdConfig = menuAdConfig;
	}

	public LoginNotice getLoginNotice(){
		return loginNotice;
	}

	public List<AppParams> getMenuList(){
		return menuList;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public int getRegAutoPasswdCfg() {
		return regAutoPasswdCfg;
	}

	public int getRegUiCfg() {
		return regUiCfg;
	}

	// the switches the login views read are the cfgs the login requests send back
	public int getPhoneRegisterSwitch() {
		return phoneLoginCfg;
	}

	/**
	 * Returns regUiCfg, the value read from reg_ui_cfg.
	 */
	public int getRealNameRegisterSwitch() {
		return regUiCfg;
	}

	/**
	 * Returns regAutoPasswdCfg, the value read from reg_auto_passwd_cfg.
	 */
	public int getAgeCheckMode() {
		return regAutoPasswdCfg;
	}

	public String getXieyiUrl() {
		return xieyiUrl;
	}

	public String getPrivacyUrl() {
		return privacyUrl;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public StringPair getMenuAdConfig() {
		return menuAdConfig;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public String getForgetUrl() {
		return forgetUrl;
	}
}
