/*
 * Single-method callback carrying a result string; it is what IWelcome.initWelcomeActivity is
 * given.
 */
package cn.dalvotor.commonsdk.api;

public interface DALVOTORCallback {
    void onSuccess(String result);
}
