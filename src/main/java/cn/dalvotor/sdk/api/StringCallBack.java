/*
 * Declares one callback, onFinish, receiving a result string; CallbackHandler invokes it.
 */
package cn.dalvotor.sdk.api;

public interface StringCallBack {
    void onFinish(String result);
}
