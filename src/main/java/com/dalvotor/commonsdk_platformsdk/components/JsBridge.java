/*
 * Connects a page in a Tencent X5 WebView to the CommonSdkManger SDK. The page calls
 * commonNativeMethod with a numeric string id, which is checked against a whitelist. It then
 * stores that operation's token and posts the SDK action (login, charge, role data, logout,
 * immersive mode or exit) onto the UI thread of MainActivity.mActivity. commonJsMethod sends
 * results back by building a JSON object with the saved token and evaluating the page's jsBridge
 * function. getPhoneParam returns device fields as JSON. A single shared instance is kept, and all
 * UI access goes through MainActivity's static fields.
 */
package com.dalvotor.commonsdk_platformsdk.components;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.UIUtil;

import com.google.gson.JsonObject;
import com.dalvotor.commonsdk_platformsdk.util.GsonUtil;
import com.dalvotor.commonsdk_platformsdk.util.PhoneInfo;
import com.dalvotor.gameclient.MainActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton bridge; its per-operation state lives in instance fields, so every page call must
 * reach the same object.
 */
public class JsBridge {
    /**
     * Created on the first GetIntances call; the check-then-create runs without locking.
     */
    private static JsBridge mJsBridge = null;
    /**
     * Tokens saved by commonNativeMethod and read back by commonJsMethod, so a callback carries
     * the token of the request that started it; each is replaced by the next request of its kind.
     */
    private String loginToken;
    private String logoutToken;
    private String chargeToken;
    private String chargeInfo;
    /**
     * The activity and webView arguments are not stored; the bridge reaches the UI through
     * MainActivity's static fields instead.
     */
    private JsBridge(Activity activity, WebView webView) {
        initsupport();
    }
    /**
     * Whitelist of accepted nativeMethodId values, filled once by the constructor.
     */
    ArrayList<String> supportsMethod;

    /**
     * Only the first call's arguments matter; later calls return the existing instance unchanged.
     */
    public static JsBridge GetIntances(Activity activity, WebView webView) {
        if (mJsBridge == null) {
            mJsBridge = new JsBridge(activity, webView);
        }

        return mJsBridge;
    }

    /**
     * Accepted ids are "1", "2", "3", "4", "5" and "7"; any other id, e.g. "6", is rejected in
     * commonNativeMethod.
     */
    private void initsupport() {
        supportsMethod = new ArrayList<String>();
        supportsMethod.add("1");
        supportsMethod.add("4");
        supportsMethod.add("3");
        supportsMethod.add("2");
        supportsMethod.add("7");
        supportsMethod.add("5");
    }

    /**
     * Methods marked JavascriptInterface are invoked off the main thread, which is why every
     * accepted case posts its work with runOnUiThread.
     */
    @JavascriptInterface
    public void commonNativeMethod(String nativeMethodId, String nativeMethodData, String token) {
        //nativeMethodId	String	是	1：使用登陆功能；2：使用充值功能；3：角色信息更新；4：账号注销；
        Log.d("", "nativeMethodId:" + nativeMethodId + " nativeMethodData:" + nativeMethodData + " token:" + token);
        // An unknown id is shown to the user as a short toast and nothing else happens.
        if (!supportsMethod.contains(nativeMethodId)) {
            UIUtil.toastShortOnMain(MainActivity.mActivity, nativeMethodId + "");
            return;
        }
        switch (nativeMethodId) {
            // The token is saved before posting, so it is already in place when commonJsMethod is
            // later called with id "1"; MainActivity.relogined chooses the re-login view over the
            // first-login view.
            case "1":
                //using login function
                loginToken = token;
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.uid = "";
                        MainActivity.progressDialog.dismiss();//停止显示动画
                        if (MainActivity.relogined) {
                            CommonSdkManger.getInstance().showReLogionView(MainActivity.mActivity, null);
                        } else {
                            CommonSdkManger.getInstance().showLoginView(MainActivity.mActivity, null);
                        }
                    }
                });
                break;
            case "2":
                //using pay function
                this.chargeToken = token;
                this.chargeInfo = nativeMethodData;
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // createPayPram runs on the UI thread and always returns an object, so the
                        // charge view opens even when the JSON fails to parse.
                        CommonSdkManger.getInstance().showChargeView(MainActivity.mActivity, createPayPram(nativeMethodData));
                    }
                });
                break;
            case "3":
                //using submit game data
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitGameData(nativeMethodData);
                    }
                });
                break;
            case "4":
                //using logout function
                logoutToken = token;
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.uid = "";
                        CommonSdkManger.getInstance().logOut(MainActivity.mActivity);
                    }
                });
                break;
            case "5": {
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonSdkManger.getInstance().openImmersive();
                    }
                });
            }
            break;
            case "7":
                MainActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the SDK's exit view when it provides one; otherwise exit() ends the
                        // process directly.
                        if (CommonSdkManger.getInstance().hasExitView(MainActivity.mActivity)) {
                            CommonSdkManger.getInstance().ShowExitView(MainActivity.mActivity);
                        } else {
                            exit();
                        }
                    }
                });

                break;
        }
    }

    /**
     * Parses role data sent by the page and forwards it to one of three SDK calls chosen by
     * dataType. Invalid JSON is logged and nothing is sent.
     */
    public void submitGameData(String gameData) {
        CommonSdkExtendData commonSdkExtendData = new CommonSdkExtendData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(gameData);
        } catch (Exception e) {
            Log.d("", e.toString());
            return;
        }
        // dataType picks the SDK call below: 2 is role creation, 3 is general data, 4 is level-up.
        // A missing key gives 0, and 0 or any other value builds the object but sends nothing.
        int dataType = jsonObject.optInt("dataType", 0);
        commonSdkExtendData.setRoleId(jsonObject.optString("roleId", "RoleId"));
        commonSdkExtendData.setRoleName(jsonObject.optString("roleName", ""));
        commonSdkExtendData.setRoleLevel(jsonObject.optString("roleLevel", "1"));
        commonSdkExtendData.setServceId(jsonObject.optString("serverId", "1"));
        commonSdkExtendData.setServceName(jsonObject.optString("serverName", ""));
        commonSdkExtendData.setVipLevel(jsonObject.optString("vipLevel", "0"));
        commonSdkExtendData.setUserMoney(jsonObject.optString("userMoney"));

        // optString returns the fallback only when the key is absent; a key present with an empty
        // string is caught by the isEmpty check, and both cases become the current time in seconds
        // (milliseconds / 1000).
        String createRoleTime = jsonObject.optString("roleCTime", "" + System.currentTimeMillis() / 1000);
        if (TextUtils.isEmpty(createRoleTime)) {
            createRoleTime = "" + System.currentTimeMillis() / 1000;
        }
        commonSdkExtendData.setRoleCTime(createRoleTime);

        commonSdkExtendData.setGender(jsonObject.optString("gender", ""));
        commonSdkExtendData.setProfessionid(jsonObject.optInt("professionId", 0));
        commonSdkExtendData.setProfession(jsonObject.optString("profession", ""));
        commonSdkExtendData.setPartyid(jsonObject.optInt("partyid", 0));
        commonSdkExtendData.setPartyname(jsonObject.optString("partyname", ""));
        commonSdkExtendData.setPartyroleid(jsonObject.optInt("partyroleid", 0));
        commonSdkExtendData.setPartyrolename(jsonObject.optString("partyrolename", ""));
        commonSdkExtendData.setPower(jsonObject.optInt("power", 0));

        commonSdkExtendData.setPay_total(jsonObject.optString("payTotal"));
        commonSdkExtendData.setRoleLevelMTime(jsonObject.optString("roleLevelUpTime", "" + System.currentTimeMillis() / 1000));

        commonSdkExtendData.setTask_id(jsonObject.optString("task_id"));
        commonSdkExtendData.setTask_name(jsonObject.optString("task_name"));
        commonSdkExtendData.setStatus(jsonObject.optString("task_status", "1"));
        commonSdkExtendData.setHonor_id(jsonObject.optString("honor_id"));
        commonSdkExtendData.setHonor_name(jsonObject.optString("honor_name"));

        // Replaces the userMoney value set from "userMoney" above, so the "banlance" key decides
        // the final value and an absent key leaves an empty string.
        commonSdkExtendData.setUserMoney(jsonObject.optString("banlance",""));

        Log.d("", commonSdkExtendData.toString() + "");
        switch (dataType) {
            case 2:
                CommonSdkManger.getInstance().sendExtendDataRoleCreate(MainActivity.mActivity, commonSdkExtendData);
                break;
            case 3:
                CommonSdkManger.getInstance().sendExtendData(MainActivity.mActivity, commonSdkExtendData);
                break;
            case 4:
                CommonSdkManger.getInstance().sendExtendDataRoleLevelUpdate(MainActivity.mActivity, commonSdkExtendData);
                break;
        }
    }

    /**
     * finish() closes the activity, and System.exit(0) then terminates the whole process.
     */
    private void exit() {
        MainActivity.mActivity.finish();
        System.exit(0);
    }

    /**
     * Lets the page show a toast; UIUtil posts it to the main thread.
     */
    @JavascriptInterface
    public void toast(String msg) {
        UIUtil.toastOnMain(MainActivity.mActivity, msg);
    }

    /**
     * @param nativeMethodId 通信id
     * @param jsMethodId     回调id
     * @param jsMethodData   回调参数
     */
    public void commonJsMethod(final String nativeMethodId, final String jsMethodId, String jsMethodData) {
        Log.d("", " jsMethodId:" + jsMethodId + " jsMethodData:" + jsMethodData);
        if (MainActivity.webView == null) {
            return;
        }
        String token = null;
        if ("1".equals(nativeMethodId)) {
            token = loginToken;
        } else if ("4".equals(nativeMethodId)) {
            token = logoutToken;
        } else if ("2".equals(nativeMethodId)) {
            jsMethodData = chargeInfo;
            token = chargeToken;
        }

        if (TextUtils.isEmpty(token)) {
            Log.d("", "");
            return;
        }

        // Payload handed to the page's jsBridge function: statusCode 0, the data, the token, the
        // page's callback id and the SDK's current order id.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusCode", 0);
        jsonObject.addProperty("param", jsMethodData);
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("callback", jsMethodId);
        jsonObject.addProperty("orderId", CommonSdkManger.getInstance().getOrderId());

        final String callBackString = jsonObject.toString();
        Log.d("", "callBackString:" + callBackString);

        // The returned value from the page is ignored.
        MainActivity.webView.evaluateJavascript("javascript:jsBridge(" + callBackString + ")", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {

            }
        });
    }

    /**
     * Simpler callback that sends only statusCode 0 and jsMethodData under the "msg" key, with no
     * token or callback id; the msg parameter is unused and jsMethodId is only logged.
     */
    public void commonJsMethod(String nativeMethodId, int jsMethodId, final String jsMethodData, String msg) {
        Log.d("", "nativeMethodId:" + nativeMethodId + " jsMethodId:" + jsMethodId + " jsMethodData:" + jsMethodData);
        if (MainActivity.webView == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusCode", 0);
        jsonObject.addProperty("msg", jsMethodData);

        final String callBackString = jsonObject.toString();
        Log.d("", "callBackString:" + callBackString);

        MainActivity.webView.evaluateJavascript("javascript:jsBridge(" + callBackString + ")", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {

            }
        });
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getPhoneParam() {
        return prepareParam();
    }

    /**
     * Collects device fields from the PhoneInfo singleton (brand and model are static) and
     * serialises the map to JSON with GsonUtil.
     */
    private String prepareParam() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("imei", PhoneInfo.getInstance(MainActivity.mActivity).IMEI);
        map.put("mac", PhoneInfo.getInstance(MainActivity.mActivity).mac);
        map.put("deviceId", PhoneInfo.getInstance(MainActivity.mActivity).deviceInfo);
        map.put("utma", PhoneInfo.getInstance(MainActivity.mActivity).utma);
        map.put("screen", PhoneInfo.getInstance(MainActivity.mActivity).resolution);
        map.put("brand", PhoneInfo.brand);
        map.put("model", PhoneInfo.model);
        map.put("", "1");
        map.put("os_version", PhoneInfo.getInstance(MainActivity.mActivity).androidVersion);
        map.put("android_id", PhoneInfo.getInstance(MainActivity.mActivity).android_Id);

        return GsonUtil.GsonToString(map);
    }

    /**
     * Builds the charge request from the page's JSON. Missing keys become 0 or empty strings, and
     * buyNum defaults to 1. If payData is not valid JSON, the exception is printed and a charge
     * info with only default values is returned.
     */
    private CommonSdkChargeInfo createPayPram(String payData) {
        CommonSdkChargeInfo commonSdkChargeInfo = new CommonSdkChargeInfo();
        try {
            Log.d("", payData + "");
            JSONObject jsonObject = new JSONObject(payData);
            commonSdkChargeInfo.setAmount(jsonObject.optInt("amount"));
            commonSdkChargeInfo.setProductId(jsonObject.optString("cpProductId"));
            commonSdkChargeInfo.setProductName(jsonObject.optString("productName"));
            commonSdkChargeInfo.setCallbackURL(jsonObject.optString("callbackURL"));
            commonSdkChargeInfo.setCallBackInfo(jsonObject.optString("callbackInfo"));
            commonSdkChargeInfo.setDes(jsonObject.optString("chargeDesc"));
            commonSdkChargeInfo.setServerId(jsonObject.optString("serverId"));
            commonSdkChargeInfo.setServerName(jsonObject.optString("serverName"));
            commonSdkChargeInfo.setRoleName(jsonObject.optString("roleName"));
            commonSdkChargeInfo.setRoleId(jsonObject.optString("roleId"));
            commonSdkChargeInfo.setRate(jsonObject.optInt("rate"));
            commonSdkChargeInfo.setRoleLevel(jsonObject.optString("roleLevel"));
            commonSdkChargeInfo.setSociaty(jsonObject.optString("sociaty"));
            commonSdkChargeInfo.setLastMoney(jsonObject.optString("lastMoney"));
            commonSdkChargeInfo.setVipLevel(jsonObject.optString("vipLevel"));
            commonSdkChargeInfo.setChargeMount(jsonObject.optInt("buyNum", 1));
            commonSdkChargeInfo.setCpOrderId(jsonObject.optString("cpOrderId"));
            commonSdkChargeInfo.setOrderId(jsonObject.optString("orderId"));
            commonSdkChargeInfo.setTime(jsonObject.optString("time"));

            Log.d("TEST", commonSdkChargeInfo.toString());
            return commonSdkChargeInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonSdkChargeInfo;
    }

}
