/*
 * Reports a recommended app's status in the background. It collects the logged-in user ID, status,
 * package name, APK name and version code as strings, merges the common params through
 * getOtherParams, and posts them with no header params.
 */
package cn.dalvotor.control.api;

import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.control.ApiUrls;
import cn.dalvotor.control.reco.RecommendApkInfo;

import java.util.HashMap;

/*package*/ class RecommendReportTask implements Runnable {
	final ApiClient client;
	final RecommendApkInfo recommend;
	final int status;

	RecommendReportTask(ApiClient client, int status, RecommendApkInfo recommend){
		this.client = client;
		this.status = status;
		this.recommend = recommend;
	}

	@Override
	public void run() {
		HashMap params = new HashMap();
		params.put("user_id", CommonBackLoginInfo.getInstance().userId);
		params.put("status", status + "");
		params.put("package_name", recommend.getPackageName());
		params.put("apk_name", recommend.getApkName());
		params.put("version_code", recommend.getVersionCode()+"");
		HashMap otherParams = client.getOtherParams(params);
		HttpRequester.post(ApiUrls.REPORT_RECOMMEND_URL, null, otherParams);
	}
}
