/*
 * Holder for a recommended app's package name, display name and version code, exposed through
 * getters only.
 */
package cn.dalvotor.control.reco;

/**
 * 推荐应用信息
 */
public class RecommendApkInfo {
	private String packageName;
	private String apkName;
	private int versionCode;

	public String getPackageName() {
		return packageName;
	}

	public String getApkName() {
		return apkName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
