/*
 * Declares one callback, callback, receiving an integer status and a message string.
 */
package cn.dalvotor.sdk.api;

public interface InitCallBack {

    void callback(int status, String msg);

}
