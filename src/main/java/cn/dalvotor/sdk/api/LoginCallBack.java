/*
 * Declares one callback receiving status, sid, username, uid and a message string.
 */
package cn.dalvotor.sdk.api;

public interface LoginCallBack {

    void callback(int status, String sid, String username, String uid, String msg);

}
