/*
 * Holds three mutable static base URLs for the API, payment and log services. setTestMode switches
 * all three between the test hosts and the main hosts, and passing false restores the values the
 * fields start with.
 */
package cn.dalvotor.sdk.api;

/**
 * 服务连接类
 */
public class ApiHosts {
	
	/**
	 * 接口地址
	 */
	public static String apiHost = "http://api.sdk-main.example/";

	/**
	 * 充值地址
	 */
	public static String payHost = "http://pay.sdk-main.example/";

	/**
	 * 日志服务
	 */
	public static String logHost = "http://log.sdk-main.example/";

	/**
	 * 设置为调试模式
	 * @return void
	 */
	public static void setTestMode (boolean testMode) {
		if(testMode) {
			apiHost = "http://api.sdk-test.example/";
			payHost = "http://pay.sdk-test.example/";
			logHost = "http://log.sdk-test.example/";
		}
		else {
			apiHost = "http://api.sdk-main.example/";
			payHost = "http://pay.sdk-main.example/";
			logHost = "http://log.sdk-main.example/";
		}
	}
}
