/*
 * Declares one callback, onFinish, taking a channelId string and an int exitType.
 */
package cn.dalvotor.sdk.api;

public interface ExitCallBack {

    void onFinish(String channelId,int exitType);

}
