/*
 * Gives the game one process-wide entry point that hands every call to a single CommonSdkImpl, so
 * login, charge, role data, exit and lifecycle calls all reach the same implementation. Most
 * methods that take an Activity record it in a field. onNewIntent and onActivityResult get no
 * Activity and reuse whichever one was recorded last. The callback given to initCommonSdk is kept
 * so that logOut can notify the game itself without calling into the implementation.
 */
package cn.dalvotor.commonsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.control.CommonSdkImpl;

/**
 * 融合sdk对游戏的入口
 */
public class CommonSdkManger {
    /**
     * Lazily created singleton. getInstance is synchronized, so concurrent first calls still build
     * only one manager.
     */
    private static CommonSdkManger instance;
    /**
     * There is one impl per manager, and the manager is a singleton, so every forwarded call
     * shares this impl's state.
     */
    private final CommonSdkImpl impl = new CommonSdkImpl();
    /**
     * Holds the last Activity passed to a recording method. It stays null until one of them runs,
     * and onNewIntent and onActivityResult depend on it.
     */
    private Activity activity;
    /**
     * Only initCommonSdk assigns this. Until then it is null and logOut skips the notification.
     */
    private CommonSdkCallBack callBack;

    public static synchronized CommonSdkManger getInstance() {
        if (instance == null) {
            instance = new CommonSdkManger();
        }
        return instance;
    }

    public void initGamesApi(Application application) {
        impl.initGamesApi(application);
    }

    /**
     * Routes to the same impl method as initPluginInAppcation below, so the two entry points
     * behave identically.
     */
    public void attachBaseContext(Context context) {
        impl.initPluginInAppcation(context);
    }

    public void initPluginInAppcation(Context context) {
        impl.initPluginInAppcation(context);
    }

    public void initCommonSdk(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Storing the callback here is what lets logOut notify the game later. The last argument
        // is left null.
        impl.init(activity, info, callBack, null);
    }

    public int getChanleId(Activity activity) {
        return impl.getPlatformChanleId(activity);
    }

    public void showLoginView(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        impl.login(activity, info);
    }

    public void showReLogionView(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        impl.reLogin(activity, info);
    }

    /**
     * 渠道没有注销接口：结束登录状态并通知游戏
     */
    public void logOut(Activity activity) {
        this.activity = activity;
        // The shared login holder is cleared before the callback runs, so anything reading user
        // data from inside the callback already sees the logged-out state.
        CommonBackLoginInfo.getInstance().clear();
        if (callBack != null) {
            // This path always reports code 0 with a fixed message, because clearing the holder
            // cannot fail.
            callBack.logoutOnFinish("注销成功", 0);
        }
    }

    /**
     * The activity argument is not used; the id comes from impl alone.
     */
    public String getCurrentUserId(Activity activity) {
        return impl.getUserId();
    }

    public void showChargeView(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        impl.charge(activity, info);
    }

    public void sendExtendData(Activity activity, CommonSdkExtendData extendData) {
        impl.submitExtendData(activity, extendData);
    }

    public void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData extendData) {
        impl.sendExtendDataRoleCreate(activity, extendData);
    }

    public void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData extendData) {
        impl.sendExtendDataRoleLevelUpdate(activity, extendData);
    }

    /**
     * The activity argument is not used here either.
     */
    public boolean hasExitView(Activity activity) {
        return impl.hasExitView();
    }

    public boolean ShowExitView(Activity activity) {
        this.activity = activity;
        return impl.showExitView(activity);
    }

    public void openImmersive() {
        impl.openImmersive();
    }

    public String getOrderId() {
        return impl.getOrderId();
    }

    public String getPlatformChannelName() {
        return impl.getChannelID();
    }

    /**
     * 游戏在 onResume / onPause 只调这一个方法
     */
    public void controlFlowView(Activity activity, boolean show) {
        this.activity = activity;
        impl.controlFlow(activity, show);
        // controlFlow always runs first with the flag. After that, true maps to onResume and false
        // to onPause, so the game passes true from its onResume and false from its onPause.
        if (show) {
            impl.onResume(activity);
        } else {
            impl.onPause(activity);
        }
    }

    public void onStart(Activity activity) {
        this.activity = activity;
        impl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    /**
     * Passes the stored activity, not a parameter. If no method has recorded one yet, impl
     * receives null.
     */
    public void onNewIntent(Intent intent) {
        impl.onNewIntent(activity, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same as onNewIntent: the Activity handed to impl is the last one recorded by another
        // method.
        impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        impl.onConfigurationChanged(configuration);
    }

    /**
     * Maps the game's onDestroy to the impl release. The manager's own fields keep their values.
     */
    public void onDestroy(Activity activity) {
        impl.DoRelease(activity);
    }
}
