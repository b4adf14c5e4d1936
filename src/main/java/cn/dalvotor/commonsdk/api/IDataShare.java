/*
 * Exchanges data for an Activity in two shapes, a string map or a JSON object. Each method takes
 * parameters in the same shape it returns.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;

public interface IDataShare {
    HashMap<String, String> getDataMap(Activity activity, HashMap<String, String> params);

    JSONObject getDataJson(Activity activity, JSONObject params);
}
