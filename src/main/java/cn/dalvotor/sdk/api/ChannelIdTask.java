/*
 * Runnable that posts params to url through apiClient.doRequest and turns the reply into text with
 * readJsonData. It stores the reply's from_id under key_channelid via SpUtil in
 * apiClient.mContext. It then sends the raw reply text as the message obj to callbackHandler. The
 * send happens whether or not the reply parses as JSON.
 */
package cn.dalvotor.sdk.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dalvotor.sdk.util.log.LogUtil;
import cn.dalvotor.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelIdTask implements Runnable {

    /**
     * 拥有这个 apiClient 实例
     */
    final ApiClient apiClient;
    /**
     * 这个线程的 url 地址
     */
    final String url;
    /**
     * 参数
     */
    final String params;
    /**
     * 用于存放结果的回调
     */
    final Handler callbackHandler;

    ChannelIdTask(ApiClient apiClient, String url, String params, Handler callbackHandler) {
        this.apiClient = apiClient;
        this.url = url;
        this.params = params;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public void run() {

        String result = apiClient.readJsonData(apiClient.doRequest(url, params));
        // A null or empty reply becomes "", so the message obj is never null; new JSONObject("")
        // then throws, and nothing is stored.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        LogUtil.debug("response result:" + result);

        try {
            JSONObject jsonObject = new JSONObject(result);

            // optString yields "" when from_id is absent, so a reply without it overwrites any
            // stored value with "".
            String channelId   = jsonObject.optString("from_id");

            SpUtil.putString(apiClient.mContext, "key_channelid",channelId);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached after both a parsed and an unparsed reply, so the callback always fires once per
        // run.
        Message message = new Message();
        message.obj = result;
        this.callbackHandler.sendMessage(message);
    }
}
