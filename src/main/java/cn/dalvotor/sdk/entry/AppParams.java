/*
 * Mutable holder for an application's identity and credentials: id, type, name, key, secret and
 * version. Each value is stored and returned unchanged through plain accessors, with no checks on
 * null or empty input.
 */
package cn.dalvotor.sdk.entry;

public class AppParams {
    /**
     * 应用编号
     */
    private String appId;
    /**
     * Defaults to 0 until setAppType is called; the string fields default to null instead.
     */
    private int appType;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用key
     */
    private String appKey;
    /**
     * 应用密钥
     */
    private String appSecret;
    /**
     * 应用版本号
     */
    private String appVersion;

    public String getAppId() {
        return appId;
    }

    
    public void setAppType(int appType){
		this.appType = appType;
	}


	public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
