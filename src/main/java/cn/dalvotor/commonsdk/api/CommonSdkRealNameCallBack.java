/*
 * Receives the real-name outcome as JSON. The real-name page sends code 0 together with the server
 * msg.
 */
package cn.dalvotor.commonsdk.api;

import org.json.JSONObject;

public interface CommonSdkRealNameCallBack {
    void OnRealNameResult(JSONObject result);
}
