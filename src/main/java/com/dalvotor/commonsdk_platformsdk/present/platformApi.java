/*
 * Adapts the Jolo SDK to the shared CommonInterface and ActivityCycle contract. init reads the app
 * id from manifest meta-data through getMetaMsg, fails through the callback when it is empty, and
 * otherwise starts JoloSDK. Login results come back through onActivityResult under request code
 * 102, which stores userId and session and reports success, or on failure reopens login after a
 * delay through the handler. Paying takes two steps in order: getOderId asks the host for an order
 * and keeps the returned sign in orderSign, and charge then builds the Jolo order from the stored
 * appid, userId and session and starts payment with that sign.
 */
package com.dalvotor.commonsdk_platformsdk.present;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.ActivityCycle;
import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.ImplCallback;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.entry.Order;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import com.jolo.sdk.JoloSDK;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class platformApi implements CommonInterface, ActivityCycle {
    /**
     * Set from the "user_id" extra of a login result and stays null until one arrives; sent as the
     * user code in both getOderId and charge.
     */
    private String userId;
    /**
     * Set from the "user_session" extra of a login result; reLogin sets it back to null.
     */
    private String session;
    int lastTime;

    private String appid;
    private String appkey;

    /**
     * Last activity passed to init, login, charge, showExitView or reLogin; the handler reopens
     * login on it.
     */
    private Activity mActivity;
    private CommonSdkCallBack mBack;
    ImplCallback implCallback;
    private String orderSign;


    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, and
     * handleMessage acts only on what 0, which onActivityResult posts after a failed login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // reset the login page flag so the Jolo login can be shown again
                    try {
                        // A missing class or field, or a failed write, is caught and only printed,
                        // so the login call below still runs.
                        Class clazz = Class.forName("com.jolo.account.activity.LoginActivity");
                        Field isCreated = clazz.getDeclaredField("isCreated");
                        isCreated.setAccessible(true);
                        isCreated.setBoolean("isCreated", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JoloSDK.login(mActivity);
                    break;
            }
        }
    };


    @Override
    public void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack back, ImplCallback implCallback) {
        // Activity and callbacks are stored before the app id check, so they are kept even when
        // init reports failure.
        this.mActivity = activity;
        this.mBack = back;
        this.implCallback = implCallback;
        //判断appid是否为空
        appid = getMetaMsg(activity, "jule_appid");
        appkey = getMetaMsg(activity, "jule_appkey");
        // getMetaMsg gives an empty string for a missing key, an empty value or a missing package.
        if (TextUtils.isEmpty(appid)) {
            back.initOnFinish("初始化失败", -1);
            return;
        }
        checkPermission(activity, appid);
        // Success is reported as soon as initJoloSDK returns, without waiting for the delayed
        // message queued in checkPermission.
        back.initOnFinish("初始化成功", 0);
    }

    @Override
    public void initNoPermission(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack back) {
    }

    int startTime = 0;

    @SuppressLint("NewApi")
    private void checkPermission(Context context, String appId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                JoloSDK.initJoloSDK(context, appid);
                Message msg = new Message();
                msg.what = 1000;
                handler.sendMessageDelayed(msg, 1000);
            } else {
                JoloSDK.initJoloSDK(context, appid);
                Message msg = new Message();
                msg.what = 1000;
                handler.sendMessageDelayed(msg, 1000);
            }
        } catch (Exception e) {
            JoloSDK.initJoloSDK(context, appid);
        }
    }

    /**
     * 方法：登录
     */
    @Override
    public void login(Activity activity, CommonSdkLoginInfo info) {
        this.mActivity = activity;
        // The result of this login comes back through onActivityResult with request code 102, not
        // through a return value here.
        JoloSDK.login(mActivity);
    }

    /**
     * 方法：支付
     */
    @Override
    public void charge(final Activity activity, CommonSdkChargeInfo info) {
        this.mActivity = activity;
        Order order = new Order();
        // appid is whatever init read, so it stays null if init never ran.
        order.setGameCode(appid);
        order.setGameName(PhoneInfoUtil.getGameName(activity));
        order.setGameOrderid(info.getOrderId());
        order.setNotifyUrl("https://pay-api.example/jolo_notify.php?game_id=" + CommonSdkClientConfigInfo.getInstance(activity).getGameId());

        // product_id in getOderId is built the same way, so both requests name the same product.
        // For an amount whose text is "6", Float.valueOf gives 6.0 and the id is "No6.0". Amount
        // text that is not a number makes Float.valueOf throw NumberFormatException.
        order.setAmount(info.getAmount() + "");
        if (TextUtils.isEmpty(info.getDes())) {
            order.setProductDes(info.getProductName());
        } else {
            order.setProductDes(info.getProductName());
        }
        order.setProductName(info.getProductName());
        order.setProductID("No" + Float.valueOf("" + info.getAmount()));
        // Both values stay null until a login result has been received.
        order.setSession(session);
        order.setUsercode(userId);
        String data = order.toJsonOrder();
        Logger.d("order..****" + data);
        Logger.d("data=" + order.toJsonOrder());
        // orderSign is the sign returned by the last getOderId call. getOderId has to run first,
        // or the pay call gets null or the sign of an older order.
        JoloSDK.startPay(activity, data, orderSign);
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.mActivity = activity;
        // Records the activity and returns false.
        return false;
    }

    @Override
    public void reLogin(Activity activity, CommonSdkLoginInfo info) {
        this.mActivity = activity;
        // Only the session is cleared; userId keeps the previous account until the next login
        // result replaces it.
        session = null;
        JoloSDK.logoff(mActivity);
        JoloSDK.login(mActivity);
    }

    @Override
    public void DoRelease(Activity activity) {
        // Releases the Jolo SDK and leaves the stored user, session and sign fields as they are.
        JoloSDK.releaseJoloSDK();
    }


    void showLoginFail() {
        // Reports login failure with code -1 to the host.
        implCallback.onLoginFail(-1);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void setDebug(boolean isDebuge) {
    }

    @Override
    public String getChannelID() {
        return "jolo";
    }

    @Override
    public ResultInfo getOderId(CommonSdkChargeInfo info, Activity mActivity) {
        JSONObject extraParams = new JSONObject();

        ResultInfo resultInfo = null;
        try {
            extraParams.put("game_name", PhoneInfoUtil.getGameName(mActivity));
            extraParams.put("game_code", appid);
            extraParams.put("product_id", "No" + Float.valueOf("" + info.getAmount()));

            extraParams.put("product_name", info.getProductName());
            if (TextUtils.isEmpty(info.getDes())) {
                extraParams.put("product_des", info.getProductName());
            } else {
                extraParams.put("product_des", info.getProductName());
            }
            extraParams.put("amount", info.getAmount() + "");
            extraParams.put("notify_url", "https://pay-api.example/jolo_notify.php?game_id=" + CommonSdkClientConfigInfo.getInstance(mActivity).getGameId());

            extraParams.put("user_code", userId);
            extraParams.put("session_id", session);
            resultInfo = implCallback.getOrderId(extraParams, info);
            JSONObject orderData = new JSONObject(resultInfo.data);
            if (orderData.has("ext")) {
                info.setState(true);
                JSONObject ext = orderData.getJSONObject("ext");
                // Without a "sign" key, orderSign keeps the sign of the earlier order.
                if (ext.has("sign")) {
                    orderSign = ext.optString("sign");
                    Logger.d("serversingn=" + orderSign);
                }
            } else {
                info.setState(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData extendData) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Reads a meta-data value from the manifest, dropping a leading "dalvotor" prefix.
     */
    public static String getMetaMsg(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object metaValue;
            if (name.equals("jule_appid".trim())) {
                metaValue = appInfo.metaData.getString(name);
            } else {
                metaValue = appInfo.metaData.getString(name);
            }
            // A missing key gives an empty string, not the text "null".
            String value = metaValue == null ? "" : String.valueOf(metaValue);
            // This drops a leading "dalvotor". For example, "dalvotor12345" gives "12345".
            if (value.startsWith("dalvotor")) {
                value = value.substring(8);
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getVersionName() {
        // Fixed version string reported for this channel adapter.
        return "6.20.0008";
    }

    @Override
    public void controlFlow(Activity activity, boolean isDebuge) {
    }

    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    @Override
    public boolean hasExitView() {
        return false;
    }

    @Override
    public String getUserId() {
        // Reads the shared CommonBackLoginInfo instance, not the userId field of this class.
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public boolean showPersonView(Activity activity) {
        return false;
    }

    @Override
    public boolean getAdult(Activity activity) {
        return false;
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("test", "requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 102: {

                    String user_name = data.getStringExtra("user_name");
                    userId = data.getStringExtra("user_id");
                    session = data.getStringExtra("user_session");
                    String gameSignature = data.getStringExtra("game_signature");
                    String accountSignature = data.getStringExtra("signature_string");
                    int realnameType = data.getIntExtra("realname_type", 3);
                    String birth = data.getStringExtra("user_information_birth");
                    int certificationType = data.getIntExtra("certificate_type", 1);
                    // Packs signature_string under "account" and game_signature under
                    // "account_sign" for the host. A JSONException only prints, and the object is
                    // still passed on.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("account", accountSignature);
                        jsonObject.put("account_sign", gameSignature);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A RESULT_OK login with an empty user id reports nothing and does not retry.
                    if (!TextUtils.isEmpty(userId)) {
                        implCallback.onLoginSuccess(userId, user_name, jsonObject, null, null);
                    }

                    break;
                }
            }
        } else {
            //取消支付
            if (requestCode == 103) {
                // A cancelled payment (request 103) is only logged, and the host gets no callback.
                Log.i("test", "取消支付");
            }
            if (requestCode == 102) {
                Logger.d("登录失败htc");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posts message 0 one second later so the handler resets the login page
                        // flag and opens login again. This repeats after every failed or cancelled
                        // login.
                        handler.sendEmptyMessageDelayed(0, 1000);

                    }
                });
            }
        }
    }
}
