/*
 * Declares one callback, onFinish, that receives a result string when invoked.
 */
package cn.dalvotor.sdk.api;

public interface ApiExposeCallBack {
    void onFinish(String result);
}
