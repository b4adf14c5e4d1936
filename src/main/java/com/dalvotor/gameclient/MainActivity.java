/*
 * Hosts a web game in a full-screen web view and connects it to a native SDK. onCreate shows a
 * welcome background and builds the view stack, which holds a background, a hidden web view and a
 * relogin overlay. It also starts a background request for the game URL, while an asynchronous
 * identifier lookup triggers SDK initialisation. Once the URL arrives, checkResult hands off to
 * initWeb on the UI thread, which attaches the JsBridge and loads the page. The page is revealed
 * when it finishes loading or when a 5-second fallback message fires. SDK results arrive in
 * sdkCallBack and reach the page through mHandler and jsBridge, sharing the static fields below.
 */
package com.dalvotor.gameclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.commonsdk.util.SpUtils;
import cn.dalvotor.commonsdk.util.ThreadManager;
import cn.dalvotor.commonsdk.util.UIUtil;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.sdk.util.DialogHelper;

import com.dalvotor.commonsdk_platformsdk.components.JsBridge;
import com.dalvotor.commonsdk_platformsdk.model.DataConvert;
import com.dalvotor.commonsdk_platformsdk.ui.MyWebView;
import com.dalvotor.commonsdk_platformsdk.util.PhoneInfo;
import com.dalvotor.utils.OaidUtil;
import com.dalvotor.utils.PhoneInfoUtil;
import com.dalvotor.utils.callback.onOaidCallBack;
import com.dalvotor.utils.futils.FLogger;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zjwl.dalvotor.R;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public static final String TAG = "commonsdkH5Client";
    /**
     * Created in initView and dismissed by handler message 2, by onPageFinished, or by the test
     * toggle, whichever comes first.
     */
    public static Dialog progressDialog;
    /**
     * Static so the static handler and the SDK callbacks can reach it; exitViewOnFinish destroys
     * it and sets it to null.
     */
    public static MyWebView webView;
    /**
     * Empty until checkResult parses the server response; handler message 2, logout and relogin
     * all reload whatever this holds.
     */
    public static String url = "";
    /**
     * Set true whenever logout or relogin reloads the page, and reset to false after a successful
     * login.
     */
    public static boolean relogined = false;
    /**
     * Filled from the login result's userId, falling back to the manager's current user id when
     * that is empty.
     */
    public static String uid = "";
    /**
     * The latest instance, assigned in onCreate before initView runs, because initView and every
     * static path use it.
     */
    public static Activity mActivity;
    /**
     * Created only in initWeb, so handler messages 0 and 1 depend on initWeb having already run.
     */
    public static JsBridge jsBridge;
    private static View reloginview;
    private Activity activity;
    private CommonSdkManger manger;
    private AlertDialog exitDialog;
    CommonSdkChargeInfo info;
    /**
     * Holds the identifier from the OaidUtil callback, or null when the callback delivers an empty
     * string.
     */
    public static String imei = null;
    private RelativeLayout rootLayout;
    private View backgroundView;
    private TextView v_test;
    private Boolean is_show = false;

    /**
     * Sent as shell_id in the game-URL request built by initParam.
     */
    public static final int shell_version = 1;

    /**
     * Message codes: 0 forwards a login result to the page, 1 reports a finished payment, 2 is the
     * 5-second fallback scheduled by initView. Codes 0 and 1 post to the UI thread through
     * mActivity.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 0:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // msg.obj carries the raw login JSON string that loginOnFinish put
                            // into the message.
                            String data = DataConvert.loginData((String) msg.obj

                            );
                            jsBridge.commonJsMethod("1", "1", data);
                        }
                    });
                    break;
                case 1:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsBridge.commonJsMethod("2", "2", null);
                        }
                    });

                    break;
                case 2:
                    // Fallback path: the progress dialog is closed whether or not the page has
                    // loaded.
                    progressDialog.dismiss();
                    // Only reloads while the page is still hidden; if onPageFinished already ran
                    // within 5 seconds, the view is VISIBLE and nothing is reloaded.
                    if (webView.getVisibility() == View.INVISIBLE) {
                        webView.loadUrl(url);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView call, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout welcomeLayout = new LinearLayout(this);
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when it is
        // missing, which leaves no background.
        welcomeLayout.setBackgroundResource(getResources().getIdentifier("dalvotor_welecome","drawable",getPackageName()));
        setContentView(welcomeLayout);
        activity = this;
        mActivity = this;
        // initView calls setContentView again with rootLayout within this same onCreate, replacing
        // the welcome layout.
        initView();

        // Runs the network request on a worker thread, so it proceeds in parallel with the
        // identifier lookup below.
        initParam();

        // SDK initialisation waits for this callback, so manger stays null until it fires;
        // onKeyDown checks for that.
        OaidUtil.getInstance().MdidSdkInit(MainActivity.this, new onOaidCallBack() {
            @Override
            public void OnResult(String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    imei = oaid;
                    // Only a non-empty identifier is stored, so an empty result keeps any value
                    // saved earlier.
                    SpUtils.setStringValue(activity, "dalvotor_oaid", oaid);
                } else {
                    imei = null;
                }
                Log.d("gameclient", "获取到Imei:" + PhoneInfoUtil.getImeiFitstCode(MainActivity.this));
                // From here sdkCallBack is registered and info is built, both of which the login
                // callback relies on.
                initNativeSdk();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#000000"));
                }
            }
        });


    }

    /**
     * Initialises the SDK in portrait mode and registers sdkCallBack, then builds a charge-info
     * template kept in the info field. loginOnFinish later sets the uid on it. The local named
     * info shadows that field, which is assigned only at the end from chargeInfo.
     */
    private void initNativeSdk() {
        CommonSdkInitInfo info = new CommonSdkInitInfo();
        //初始化设置屏幕横竖屏
        info.setLandScape(false);
        manger = CommonSdkManger.getInstance();
        //初始化
        manger.initCommonSdk(mActivity, info, sdkCallBack);
        Log.e("gameclient", "channel: " + manger.getChanleId(mActivity));
        CommonSdkChargeInfo chargeInfo = new CommonSdkChargeInfo();
        chargeInfo.setServerId("123");


        chargeInfo.setRoleId("11");
        chargeInfo.setRoleName("角色名");
        chargeInfo.setRate(10);
        chargeInfo.setProductName("元宝");
        chargeInfo.setServerName("服务器名");
        chargeInfo.setCallBackInfo("");
        chargeInfo.setProductId("1");
        chargeInfo.setCallbackURL("http://netgame.example/platform_api/notify.php");
        chargeInfo.setLastMoney("0");
        chargeInfo.setRoleLevel("22");
        chargeInfo.setSociaty("帮派名字");
        chargeInfo.setVipLevel("2");

        this.info = chargeInfo;

    }

    /**
     * Stacks the layers in one RelativeLayout: backgroundView at the bottom, the web view over it,
     * then v_test. reloginview is added last, so it is drawn above everything. It also schedules
     * the 5-second fallback.
     */
    @SuppressLint({"ResourceType"})
    private void initView() {
        //显示重新登陆的view
        reloginview = new View(mActivity);
        LinearLayout.LayoutParams reloginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        reloginview.setLayoutParams(reloginParams);
        reloginview.setVisibility(View.GONE);
        // The overlay is made visible by a failed login; tapping it opens the SDK relogin view and
        // hides the overlay again.
        reloginview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("识别到点击事件");
                //点击重新登陆的view 展示SDK的重新登录界面
                CommonSdkManger.getInstance().showReLogionView(mActivity, null);
                reloginview.setVisibility(View.GONE);
            }
        });
        v_test = new TextView(mActivity);
        webView = new MyWebView(mActivity);
        rootLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backgroundView = View.inflate(mActivity, R.layout.activity_main, null);

        // Shown as soon as the views are built and closed by whichever reveal path runs first.
        progressDialog = DialogHelper.showProgress(mActivity, "加载中", false);

        rootLayout.addView(backgroundView, fullScreenParams);
        rootLayout.addView(webView, fullScreenParams);
        rootLayout.addView(v_test);

        FLogger.d("release打包类型");


        if ("release".equals("debug".trim())) {
            test_click();
        }

        //开始时隐藏
        webView.setVisibility(View.INVISIBLE);
        setContentView(rootLayout);
        // Added after setContentView, so it ends up on top of the web view and can catch taps
        // anywhere on screen.
        rootLayout.addView(reloginview, fullScreenParams);

        Message msg = new Message();
        msg.what = 2;
        mHandler.sendMessageDelayed(msg, 5000);


    }

    /**
     * v_test was added without layout params, so RelativeLayout generated default ones, and the
     * cast succeeds. A click while is_show is false hides the web view. The next click shows it
     * and closes the progress dialog.
     */
    private void test_click() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_test.getLayoutParams();
        layoutParams.width = 100;
        layoutParams.height = 100;
        layoutParams.topMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        v_test.setLayoutParams(layoutParams);

        v_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_show) {
                    progressDialog.dismiss();
                    webView.setVisibility(View.VISIBLE);
                    is_show = false;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    webView.setVisibility(View.GONE);
                    is_show = true;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }
        });

    }

    /**
     * On a worker thread, takes the channel id from the META-INF properties file, or from manifest
     * meta-data when that is empty. It then requests the game URL and repeats the request until a
     * response has code 0. It saves from_id under key_channelid and passes the response to
     * checkResult.
     */
    private void initParam() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String channelID_str = getAdvertPackageChannelId(activity);
                if (TextUtils.isEmpty(channelID_str)) {
                    // The integer meta-data value is turned into a string by concatenation with
                    // "".
                    channelID_str = "" + PhoneInfo.getMetaInt(activity, "DALVOTOR_ChanleId");
                }
                HashMap map = new HashMap<>();
                map.put("channel", "dalvotor");
                map.put("game_id", PhoneInfo.getMetaInt(activity, "DALVOTOR_GAMEID") + "");
                map.put("package_id", channelID_str);
                map.put("shell_id", shell_version + "");
                map.put("shell_uuid", PhoneInfo.getInstance(activity).uuidstr);
                // The thread only ends through the return below, so it keeps looping while
                // requests fail.
                while (true) {

                    ResultInfo resultInfo = ApiClient.getInstance(activity).getgameurl(map);
                    if (resultInfo.code == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultInfo.data);
                            String fromId = jsonObject.optString("from_id", "");
                            if (!TextUtils.isEmpty(fromId)) {
                                SpUtils.setStringValue(activity, "key_channelid", fromId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.d("返回结果：" + resultInfo.toString());
                        checkResult(resultInfo);

                        return;
                    } else {
                        Logger.d("拿取链接失败,正在重试");
                    }
                }


            }
        });

    }

    /**
     * Returns "" when the properties resource is absent or cannot be read. getProperty returns
     * null when the key is missing, and the caller's TextUtils.isEmpty treats null as empty.
     */
    public String getAdvertPackageChannelId(Context context) {
        Properties pro;
        try {

            URL configUrl = context.getClass().getResource("/META-INF/dalvotorConfig.properties");
            if (configUrl == null) {
                return "";
            }
            pro = new Properties();
            pro.load(mActivity.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));

            return pro.getProperty("dalvotor_package_id");

        } catch (IOException e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Called from the worker thread; app_game_url becomes url, and optString yields "" when the
     * key is absent. An empty url shows a toast and skips web setup. Otherwise initWeb is posted
     * to the UI thread, because it touches views.
     */
    private void checkResult(ResultInfo resultInfo) {
        if (resultInfo.code != 0) {
            UIUtil.toastShortOnMain(mActivity, "获取游戏链接失败");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(resultInfo.data);
            url = jsonObject.optString("app_game_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            UIUtil.toastShortOnMain(mActivity, "服务器未配置游戏链接");
            return;
        }
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                initWeb();
            }
        });

    }

    /**
     * Exposes jsBridge to page scripts as the object dalvotorWebview and makes the web view
     * transparent so backgroundView shows beneath it. Navigation stays inside the view, because
     * shouldOverrideUrlLoading returns false. The page is revealed and the progress dialog closed
     * once a page finishes loading.
     */
    private void initWeb() {
        jsBridge = JsBridge.GetIntances(activity, webView);
        webView.addJavascriptInterface(jsBridge, "dalvotorWebview");

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundResource(R.drawable.dalvotor_bg_btzz);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                Log.d("gameclient", "准备加载:" + pageUrl);
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                super.onPageStarted(webView, pageUrl, bitmap);
                Log.d("gameclient", "开始加载" + pageUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                Logger.d("结束加载:" + pageUrl);
                progressDialog.dismiss();
                MainActivity.webView.setVisibility(View.VISIBLE);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Logger.d("进度.." + newProgress);
            }

            @Override
            public boolean onJsAlert(WebView webView, String pageUrl, String message, JsResult jsResult) {
                return super.onJsAlert(webView, pageUrl, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String pageUrl, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, pageUrl, message, jsResult);
            }
        });

        webView.loadUrl(url);

    }

    /**
     * Receives every SDK result; each handler does its work only for the result codes it checks.
     */
    public CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {
        @Override
        public void logoutOnFinish(String result, int code) {
            if (code == 0) {

                // Hides the page, marks it relogined, and reloads url so the game starts again
                // from its entry page.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.INVISIBLE);
                        relogined = true;
                        webView.loadUrl(url);

                    }
                });

            }
        }

        @Override
        public void initOnFinish(String result, int code) {
            System.out.println(result);
            Logger.d("initOnFinish:" + result + " code:" + code);
        }

        @Override
        public void loginOnFinish(final String result, int code) {
            if (code == 0) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Logger.d("登录数据:" + jsonObject.toString());
                    // getString throws if userId is missing, and the catch below then skips all
                    // login handling.
                    uid = jsonObject.getString("userId");
                    Logger.d("uid: " + uid, "commonsdk");
                    // The value is discarded, but a missing or non-numeric key still throws and
                    // skips everything below.
                    jsonObject.getInt("platformChanleId");
                    if (TextUtils.isEmpty(uid)) {
                        uid = manger.getCurrentUserId(mActivity);
                        if (TextUtils.isEmpty(uid)) {
                            // Opens the SDK login view when no user id is known, yet the code
                            // below still runs with an empty uid.
                            manger.showLoginView(mActivity, null);
                        }
                    }


                    info.setUid(uid);
                    relogined = false;
                    Logger.d("onLoginSuc");
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 0;
                    // The page gets the raw result one second later through handler message 0.
                    mHandler.sendMessageDelayed(msg, 1000);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView == null) {
                                webView = new MyWebView(activity);
                            }
                            webView.setVisibility(View.VISIBLE);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                Logger.d("正在准备重新登录");
                // Any non-zero login code shows the full-screen relogin overlay and brings it
                // above the web view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        reloginview.setVisibility(View.VISIBLE);
                        reloginview.bringToFront();
                    }
                });

            }
        }

        @Override
        public void chargeOnFinish(String result, int code) {
            if (code == 0) {
                Logger.d("chargeOnFinish:" + result);
                // Only successful payments are reported, via handler message 1, which calls the
                // page with ("2", "2", null).
                mHandler.sendEmptyMessage(1);
            }
        }


        @Override
        public void realNameOnFinish(int age) {
            System.out.println("age:" + age);
        }

        @Override
        public void getAdultOnFinish(String result, int code) {
        }

        @Override
        public void exitViewOnFinish(String data, int code) {
            if (code == 0) {
                FLogger.d("结束游戏");
                if (webView != null) {
                    // Destroyed and nulled so the static reference does not outlive this activity.
                    webView.destroy();
                    webView = null;
                }

                CommonSdkManger.getInstance().onDestroy(mActivity);
                mActivity.finish();
            }
        }

        @Override
        public void ReloginOnFinish(String data, int code) {

            // Code -2 falls through to -1 and does nothing. Codes 0 and 3 reload the page hidden,
            // and 4 clears the cache and refetches the game URL. Codes 1 and any others are
            // ignored.
            switch (code) {
                case -2:

                case -1:
                    break;
                case 3:
                case 0:
                    //收到回调，立即退出游戏回到登陆页面，让用户重新调用sdk登陆页面
                    FLogger.d("收到回调，立即退出游戏回到登陆页面，让用户重新调用sdk登陆页面");
                    webView.setVisibility(View.INVISIBLE);
                    relogined = true;
                    webView.loadUrl(url);
                    break;
                case 1:
                    break;
                case 4:

                    //收到回调，这时用户已经退出sdk账号，进行游戏内初始化数据，清空web缓存等
                    webView.clearCache(true);
                    //获取游戏基本数据，进行初始化

                    initParam();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Sends role data to the SDK through manger, which is only set once initNativeSdk has run.
     */
    private void sendExtData() {
        CommonSdkExtendData extendData = new CommonSdkExtendData();
        extendData.setRoleId("123");
        extendData.setRoleName("角色名");
        extendData.setRoleLevel("33");
        extendData.setServceId("333");
        extendData.setServceName("所在服名");
        extendData.setVipLevel("1");
        extendData.setUserMoney("100");
        manger.sendExtendData(mActivity, extendData);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The SDK exit view is used when manger exists and reports one;
        // otherwise this class's own dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (manger != null && manger.hasExitView(this)) {
                manger.ShowExitView(this);
            } else {
                showExitView(mActivity);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * exitDialog guards against stacking dialogs. Both buttons reset it to null, so a later back
     * press can show it again. The dialog cannot be cancelled, so the user must pick a button.
     */
    public void showExitView(Activity activity) {
        if (exitDialog == null) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            }

            builder.setMessage("确定退出游戏?");
            builder.setCancelable(false);
            builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log.d("gameclient", "点击了继续游戏");
                    exitDialog = null;
                }
            });

            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log.d("gameclient","点击了退出游戏");
                    exitDialog = null;
                    jsBridge = null;
                    MainActivity.mActivity.finish();
                    // After finishing the activity, the process is killed outright rather than
                    // left running.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            exitDialog = builder.create();
            exitDialog.show();
        } else {
            Log.d("gameclient", "已弹出");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonSdkManger.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonSdkManger.getInstance().onStart(mActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommonSdkManger.getInstance().onRestart(mActivity);
    }

    /**
     * Shows the SDK's floating view while resumed; onPause hides it unless the activity is
     * finishing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommonSdkManger.getInstance().controlFlowView(mActivity, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!mActivity.isFinishing()) {
            CommonSdkManger.getInstance().controlFlowView(mActivity, false);
        }

        if (webView != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("gameclient", "===========================onStop===================");
        CommonSdkManger.getInstance().onStop(mActivity);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonSdkManger.getInstance().onConfigurationChanged(
                newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode,
                data);
    }

}
