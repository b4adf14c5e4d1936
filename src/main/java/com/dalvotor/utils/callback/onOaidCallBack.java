/*
 * Callback that receives the OAID string once it has been looked up.
 */
package com.dalvotor.utils.callback;

/**
 * OAID 获取结果回调
 */
public interface onOaidCallBack {
    void OnResult(String oaid);
}
