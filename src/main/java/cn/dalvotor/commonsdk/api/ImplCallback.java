/*
 * Lets a channel report login success with uid, name, extras, token and sign, or failure with a
 * code. It also lets the channel ask the framework for an order id for a charge.
 */
package cn.dalvotor.commonsdk.api;

import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;

import org.json.JSONObject;

/**
 * 渠道回调到融合框架
 */
public interface ImplCallback {
    void onLoginSuccess(String uid, String userName, JSONObject ext, String token, String sign);

    void onLoginFail(int code);

    ResultInfo getOrderId(JSONObject extraParams, CommonSdkChargeInfo info);
}
