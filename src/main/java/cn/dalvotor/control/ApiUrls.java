/*
 * Holds every server endpoint as a constant made by appending a query to one base address. The ct
 * parameter picks a module and ac picks the action within it; for example, LOGIN_VERIFY_URL ends
 * with "?ct=user&ac=login_verify". All constants are built from API_BASE_URL when the class loads,
 * so changing that one value moves every endpoint.
 */
package cn.dalvotor.control;

/**
 * 融合sdk接口地址
 */
public class ApiUrls {

	public static final String API_BASE_URL = "http://sdk-api.example/";

	/**
	 * User endpoints: login verification, login logging, token refresh and real-name application.
	 */
	public static final String LOGIN_VERIFY_URL = API_BASE_URL + "?ct=user&ac=login_verify";
	public static final String LOGIN_DOT_LOG_URL = API_BASE_URL + "?ct=user&ac=login_log";
	public static final String REFRESH_TOKEN_URL = API_BASE_URL + "?ct=user&ac=refresh_token";
	public static final String REAL_NAME_APPLY_URL = API_BASE_URL + "?ct=user&ac=realname_apply";

	/**
	 * SDK endpoints: activation, init, error logs, and the down_time and getgameurl actions.
	 */
	public static final String SDK_ACTIVE_URL = API_BASE_URL + "?ct=sdk&ac=active";
	public static final String SDK_INIT_URL = API_BASE_URL + "?ct=sdk&ac=init";
	public static final String ERROR_LOG_URL = API_BASE_URL + "?ct=sdk&ac=error_log";
	public static final String DOWN_TIME_URL = API_BASE_URL + "?ct=sdk&ac=down_time";
	public static final String GAME_URL_URL = API_BASE_URL + "?ct=sdk&ac=getgameurl";

	/**
	 * Order endpoints: normal and H5 creation, H5 notification, order state, pay methods and
	 * several notice actions.
	 */
	public static final String ORDER_CREATE_URL = API_BASE_URL + "?ct=order&ac=create";
	public static final String H5_ORDER_CREATE_URL = API_BASE_URL + "?ct=order&ac=h5_create";
	public static final String H5_NOTIFY_URL = API_BASE_URL + "?ct=order&ac=h5_notify";
	public static final String ORDER_STATE_URL = API_BASE_URL + "?ct=order&ac=state";
	public static final String ORDER_NOTICE_URL = API_BASE_URL + "?ct=order&ac=notice";
	public static final String QQ_ORDER_NOTICE_URL = API_BASE_URL + "?ct=order&ac=qq_notice";
	public static final String DALVOTOR_ORDER_NOTICE_URL = API_BASE_URL + "?ct=order&ac=dalvotor_notice";
	public static final String PAY_METHOD_URL = API_BASE_URL + "?ct=order&ac=pay_method";

	/**
	 * Role endpoints for creation, login, level updates and role data.
	 */
	public static final String ROLE_CREATE_URL = API_BASE_URL + "?ct=role&ac=create";
	public static final String ROLE_LOGIN_URL = API_BASE_URL + "?ct=role&ac=login";
	public static final String ROLE_LEVEL_UPDATE_URL = API_BASE_URL + "?ct=role&ac=level_update";
	public static final String ROLE_DATA_URL = API_BASE_URL + "?ct=role&ac=data";

	/**
	 * Advert data, plus listing and reporting of recommended apps.
	 */
	public static final String ADVERT_DATA_URL = API_BASE_URL + "?ct=advert&ac=data";
	public static final String RECOMMEND_APK_URL = API_BASE_URL + "?ct=recommend&ac=apk";
	public static final String REPORT_RECOMMEND_URL = API_BASE_URL + "?ct=recommend&ac=report";
}
