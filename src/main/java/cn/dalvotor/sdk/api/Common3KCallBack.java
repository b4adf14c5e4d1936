/*
 * Declares one callback, realNameOnFinish, that receives an integer status code.
 */
package cn.dalvotor.sdk.api;

public interface Common3KCallBack {
    void realNameOnFinish(int statusCode);
}
