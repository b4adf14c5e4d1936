/*
 * Contract for a channel integration: initialization, login, relogin, charging, exit view,
 * release, user and order data, and role data. Results reach the game through CommonSdkCallBack.
 * The ImplCallback given to init lets the channel report login outcomes back to the framework and
 * ask it for an order id.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;
import android.content.res.Configuration;

import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;

/**
 * 渠道对接接口
 */
public interface CommonInterface {
    /**
     * init takes both the game callback and the framework callback, while initNoPermission takes
     * only the game callback.
     */
    void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack, ImplCallback implCallback);

    void initNoPermission(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack);

    void login(Activity activity, CommonSdkLoginInfo info);

    void reLogin(Activity activity, CommonSdkLoginInfo info);

    void charge(Activity activity, CommonSdkChargeInfo info);

    boolean showExitView(Activity activity);

    boolean hasExitView();

    void DoRelease(Activity activity);

    void setDebug(boolean debug);

    String getChannelID();

    String getVersionName();

    /**
     * Yields a ResultInfo carrying code, msg and data for the given charge info.
     */
    ResultInfo getOderId(CommonSdkChargeInfo info, Activity activity);

    void submitExtendData(Activity activity, CommonSdkExtendData extendData);

    void controlFlow(Activity activity, boolean show);

    boolean isNeedChargeSign();

    String getUserId();

    boolean showPersonView(Activity activity);

    boolean getAdult(Activity activity);

    void onConfigurationChanged(Configuration configuration);
}
