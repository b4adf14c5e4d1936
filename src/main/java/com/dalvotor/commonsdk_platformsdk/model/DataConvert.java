package com.dalvotor.commonsdk_platformsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 登录结果转成页面要的登录数据
 */
public class DataConvert {
    private static final String[] LOGIN_KEYS = {"user_id", "guid", "cp_ext", "new_sign", "timestamp", "is_register"};

    public static String loginData(String result) {
        JSONObject data = new JSONObject();
        try {
            JSONObject login = new JSONObject(result);
            for (String key : LOGIN_KEYS) {
                // opt yields null for a missing key and put with null removes that key, so absent
                // fields are left out rather than written as null.
                data.put(key, login.opt(key));
            }
        } catch (JSONException e) {
            // On unparseable input the error is only printed, and the method returns {}.
            e.printStackTrace();
        }
        return data.toString();
    }
}
