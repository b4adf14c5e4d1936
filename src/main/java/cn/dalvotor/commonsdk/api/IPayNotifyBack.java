/*
 * Receives a payment notification result as a ResultInfo holding code, msg and data.
 */
package cn.dalvotor.commonsdk.api;

import cn.dalvotor.commonsdk.entry.ResultInfo;

public interface IPayNotifyBack {
    void getNotifyResult(ResultInfo resultInfo);
}
