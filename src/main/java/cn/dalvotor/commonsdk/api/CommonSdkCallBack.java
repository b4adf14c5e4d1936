/*
 * Results the framework sends to the game. Each carries a message and an integer code, except
 * realNameOnFinish, which carries only a code.
 */
package cn.dalvotor.commonsdk.api;

/**
 * 融合sdk回调
 */
public interface CommonSdkCallBack {
    void initOnFinish(String result, int code);

    void exitViewOnFinish(String result, int code);

    void loginOnFinish(String result, int code);

    /**
     * CommonSdkManger.logOut calls this with code 0 after clearing the login holder.
     */
    void logoutOnFinish(String result, int code);

    void ReloginOnFinish(String result, int code);

    void chargeOnFinish(String result, int code);

    void getAdultOnFinish(String result, int code);

    void realNameOnFinish(int code);
}
