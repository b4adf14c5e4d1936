/*
 * Sits between a game and a channel SDK that is loaded by reflection. Around each channel call it
 * adds server-side init, notice and ban dialogs, order creation, role reporting and fan-out of ad
 * events. Startup runs in steps: initGamesApi registers ad observers in the main process; init
 * wraps the game callback and starts the OAID lookup, whose result sends message 0 to initHandler;
 * apiInit then starts noticeDialog's worker, which sends message 1 so the channel's init runs
 * once. Payment runs order creation on a worker and hands the result to chargeHandler, which picks
 * web or channel payment. The static mActivity, isBan and chanleId and the flags sdkInitialized
 * and chargeFinished are shared across these threads and handlers.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.commonsdk.WelcomeAcitivity;
import cn.dalvotor.commonsdk.advert.AdvertObserverHub;
import cn.dalvotor.commonsdk.advert.AdvertStatusEnum;
import cn.dalvotor.commonsdk.advert.GdtAdvertObserver;
import cn.dalvotor.commonsdk.advert.OrderQueryManager;
import cn.dalvotor.commonsdk.advert.ReYunAdvertObserver;
import cn.dalvotor.commonsdk.advert.TalkingDataAdvertObserver;
import cn.dalvotor.commonsdk.advert.TouTiaoAdvertObserver;
import cn.dalvotor.commonsdk.advert.channel.AdvertChannelChecker;
import cn.dalvotor.commonsdk.api.ActivityCycle;
import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.api.DALVOTORCallback;
import cn.dalvotor.commonsdk.api.IApplication;
import cn.dalvotor.commonsdk.api.IDataShare;
import cn.dalvotor.commonsdk.api.IPermission;
import cn.dalvotor.commonsdk.api.IRoleDataAnaly;
import cn.dalvotor.commonsdk.api.IWelcome;
import cn.dalvotor.commonsdk.api.ImplCallback;
import cn.dalvotor.commonsdk.api.YYBRoleDataAnaly;
import cn.dalvotor.commonsdk.dialog.ProgressDialogManager;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.fuctionactivity.DalvotorRealNameActivity;
import cn.dalvotor.commonsdk.logging.DebugLog;
import cn.dalvotor.commonsdk.logging.ResourceHelper;
import cn.dalvotor.commonsdk.ui.MySwitchEnvironmentDialog;
import cn.dalvotor.commonsdk.util.AdNoticeDialogFactory;
import cn.dalvotor.commonsdk.util.DalvotorActivity;
import cn.dalvotor.commonsdk.util.NoticeDialogFactory;
import cn.dalvotor.commonsdk.util.PermissionUtil;
import cn.dalvotor.commonsdk.util.SdkInitHelper;
import cn.dalvotor.commonsdk.util.SpUtils;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.commonsdk.util.Utils;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.autotest.AutoTestHelper;
import cn.dalvotor.control.reco.ConfigChangeHandler;
import cn.dalvotor.control.reporter.core.ReportEvent;
import cn.dalvotor.control.reporter.core.ReportHub;
import cn.dalvotor.control.util.AppInfoUtil;
import cn.dalvotor.control.util.ThreadManager;

import com.dalvotor.utils.OaidUtil;
import com.dalvotor.utils.callback.onOaidCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 融合sdk的入口
 *
 */
public class CommonSdkImpl implements CommonInterface, IApplication, IWelcome, IPermission, ActivityCycle, IRoleDataAnaly {
    /**
     * Filled from the notice's "isban" field by handleNotice; the value "true" stops noticeDialog
     * before channel init and makes login rerun the server init instead of logging in.
     */
    static String isBan = "";
    /**
     * Set from the channel implementation in apiInit and passed with each created order to
     * OrderQueryManager.
     */
    public static String channelName = "";
    public static String VersionName = "0.0";
    /**
     * Static and overwritten by init, login, reLogin, charge, getAdult and the exit and person
     * views, so handlers and worker threads always use the activity passed most recently.
     */
    public static Activity mActivity;

    /**
     * Stays -1 until getCommonInterfaceImpl or login reads it from AppInfoUtil. In the payment
     * path, 0 means direct channel charge, and 32, 202 and 10202 choose where the order signature
     * is read from.
     */
    public static int chanleId = -1;
    /**
     * 融合sdk回调
     */
    CommonSdkCallBack sdkCallBack;
    /**
     * 渠道对接实现类
     */
    CommonInterface channelImpl;
    /**
     * 初始化信息
     */
    CommonSdkInitInfo initInfo;
    /**
     * 广告sdk
     */
    AdvertObserverHub advertManager;
    /**
     * 公告弹窗
     */
    Dialog noticeView;
    /**
     * 角色扩展信息
     */
    private CommonSdkExtendData extendData;
    /**
     * 标记扩展数据是否有提交（非业务数据）
     */
    private boolean extendDataSubmitted = false;
    /**
     * Id of the last order created by charge's worker, kept only through setOrderId and
     * getOrderId.
     */
    private String orderId;

    /**
     * Cleared at the start of each charge worker and set after its result message is sent; the
     * 9-second watchdog timer reads it.
     */
    boolean chargeFinished = false;
    /**
     * Set only by initHandler on message 1 and cleared by DoRelease. It gates charge and
     * hasExitView, and decides whether login first reruns apiInit.
     */
    boolean sdkInitialized = false;
    /**
     * 初始化流程的消息处理
     */
    Handler initHandler = new Handler() {
        // Bound to the looper of the thread that constructs this object; dialogs posted from
        // worker threads are built there.
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from the OAID callback in init and starts the server init through
            // apiInit.
            if (msg.what == 0) {
                apiInit(mActivity, initInfo);
            }
            // Two notice threads (init and an early login) can both send message 1; only the first
            // one inits the channel.
            if (msg.what == 1 && !sdkInitialized) {
                DebugLog.info("init sdk");
                sdkInitialized = true;
                // Runs with the wrapped callback, so exit, logout and relogin results from the
                // channel first dismiss the progress dialog before reaching the game.
                channelImpl.init(mActivity, initInfo,sdkCallBack, new ChannelImplCallback(mActivity, sdkCallBack, channelImpl, advertManager));
            }
        }
    };

    /**
     * 包装回调使sdk 回调后优先走框架代码
     */
    private CommonSdkCallBack wrapCallBack(final CommonSdkCallBack callBack) {
        // Delegates every callback to the game's callback; some methods first do work of their
        // own.
        return new CommonSdkCallBack() {
            @Override
            public void initOnFinish(String result, int code) {
                callBack.initOnFinish(result, code);
            }

            @Override
            public void exitViewOnFinish(String result, int code) {
                // Dismisses the progress dialog that apiInit showed before passing the result on.
                ProgressDialogManager.getInstance(mActivity).dismiss();
                callBack.exitViewOnFinish(result, code);
            }

            @Override
            public void loginOnFinish(String result, int code) {
                // Any result other than the literal failure text is parsed as JSON. On a
                // JSONException the ad reports are skipped, but the game callback below still
                // fires.
                if (!result.equals("登录失败")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing is_register defaults to "1", so a payload without it is
                        // reported to the ad hub as a new registration as well as a login.
                        String isRegister = jsonObject.optString("is_register", "1");
                        String userId = jsonObject.optString("user_id", "user_id");
                        if (isRegister.equals("1")) {
                            if (advertManager != null) {
                                advertManager.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_REGISTER, jsonObject);
                            }
                        }
                        if (advertManager != null) {
                            advertManager.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_LOGIN, jsonObject);
                        }
                        if (advertManager != null) {
                            advertManager.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_USER_ID, userId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Always reached, after the ad reports, so the game sees login results whether or
                // not parsing worked.
                callBack.loginOnFinish(result, code);
            }

            @Override
            public void logoutOnFinish(String result, int code) {
                ProgressDialogManager.getInstance(mActivity).dismiss();
                callBack.logoutOnFinish(result, code);
            }

            @Override
            public void ReloginOnFinish(String result, int code) {
                ProgressDialogManager.getInstance(mActivity).dismiss();
                callBack.ReloginOnFinish(result, code);
            }

            @Override
            public void chargeOnFinish(String result, int code) {
                callBack.chargeOnFinish(result, code);
            }

            @Override
            public void getAdultOnFinish(String result, int code) {
                callBack.getAdultOnFinish(result, code);
            }

            @Override
            public void realNameOnFinish(int code) {
                callBack.realNameOnFinish(code);
            }
        };
    }

    /**
     * Kept so that a second ban notice is dropped while one is still on screen.
     */
    AlertDialog banDialog = null;
    /**
     * 显示封禁信息
     */
    final void showBanDialog(Activity activity, String title, String msg) {
        if (banDialog != null && banDialog.isShowing()) {
            DebugLog.trace("dalvotor_common","有dialog展示..");
            return;
        }
        AlertDialog.Builder builder;
        // Uses the Material light alert theme on API 21 and later and the Holo light theme below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View banview = View.inflate(activity,ResourceHelper.getInstance().getLayoutId("dalvotor_ban_dialog"),null);
        TextView tvTitle = (TextView) banview.findViewById(ResourceHelper.getInstance().getId("tv_title"));
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(title);

        TextView message = (TextView) banview.findViewById(ResourceHelper.getInstance().getId("tv_msg"));
        // The two tabs indent the message's first line inside the dialog body.
        message.setText("\t\t"+msg);
        TextView confrim = (TextView) banview.findViewById(ResourceHelper.getInstance().getId("confi"));
        confrim.getPaint().setFakeBoldText(true);
        confrim.setText("确定");
        RelativeLayout confrimLayout = (RelativeLayout) banview.findViewById(ResourceHelper.getInstance().getId("rl_confrim"));
        banDialog = builder.setView(banview).create();
        banDialog.show();
        // The click listener is attached after show(); a dismiss failure is only logged.
        confrimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    banDialog.dismiss();
                } catch (Exception e) {
                    DebugLog.exception("dalvotor_common", e);
                }
            }
        });
    }

    /**
     * 汇报订单创建
     * 订单查询开始
     *
     * @param chargeInfo
     */
    final void reportOrderCreated(Context c, CommonSdkChargeInfo chargeInfo) {
        // Both the ad report and the order query hand-off depend on the ad hub, so without
        // initGamesApi no order query is started either.
        if (advertManager != null) {
            advertManager.notifyAdvertReport(c, AdvertStatusEnum.SDK_CREATE_ORDER, chargeInfo);
            OrderQueryManager.getInstance(c).setChargeInfo(chargeInfo, channelName);
        }
    }

    /**
     * 填充充值的角色信息
     *
     * @param info
     */
    private void fillRoleInfo(CommonSdkChargeInfo info) {
        // A no-op until submitExtendData has stored role data; that only happens when the channel
        // reports a non-empty user id.
        if (extendData != null) {
            info.setRoleName(extendData.getRoleName());
            info.setRoleId(extendData.getRoleId());
            info.setServerId(extendData.getServceId());
            info.setServerName(extendData.getServceName());
        }
    }

    /**
     * 处理公告 ui
     *
     * @param data
     */
    private void handleNotice(JSONObject data) {
        // Runs on noticeDialog's worker thread; any UI work is posted to initHandler.
        try {
            if (data.has("init_notice")) {
                JSONObject jsonNotice = data.getJSONObject("init_notice");
                if (jsonNotice == null) {
                    DebugLog.error("dalvotor_common", "非公告 jsonNotice is null");
                    return;
                }
                // getString throws when a key is absent, so a notice missing any of these fields
                // ends in the catch below with report 1005, and no dialog is shown.
                final String title = jsonNotice
                        .getString("title");
                final String content = jsonNotice
                        .getString("content");
                final String urlType = jsonNotice
                        .getString("url_type");
                final String url = jsonNotice
                        .getString("url");
                final String imageLand = jsonNotice
                        .getString("image_land");
                final String image = jsonNotice
                        .getString("image");
                // The id value is not kept, but a missing "id" still aborts parsing.
                jsonNotice
                        .getString("id");
                final String align = jsonNotice.getString("align");
                // Stored in the static before the dialog is posted, so noticeDialog sees the ban
                // as soon as this method returns.
                isBan = jsonNotice.getString("isban");
                if (isBan.equals("true")) {
                    initHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showBanDialog(mActivity, title, content);
                        }
                    });
                } else {
                    initHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty image gives a text notice. Otherwise an image notice is
                            // built with the portrait or the landscape image, chosen by the
                            // current orientation.
                            if (TextUtils.isEmpty(image)) {
                                DebugLog.info("newNoticeDialog");
                                noticeView = NoticeDialogFactory.create(mActivity, url, title, content, align, null, urlType);
                            } else {
                                DebugLog.info("newNoticeAdDialog");
                                if(mActivity.getResources ().getConfiguration ().orientation== Configuration.ORIENTATION_PORTRAIT){
                                    noticeView = AdNoticeDialogFactory.create(mActivity, image, url, title, urlType);
                                }else {
                                    noticeView = AdNoticeDialogFactory.create(mActivity, imageLand, url, title, urlType);
                                }
                            }
                            noticeView.show();
                        }
                    });
                }
            } else {
                DebugLog.debug("dalvotor_common", "没有公告内容");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.error("dalvotor_common", "解析公告异常");
            ReportHub.getInstance().report(new ReportEvent(1005, "gowan公告内容解析异常", e, data.toString()));
        }
    }

    @Override
    public String getChannelID() {
        // Throws if the channel implementation failed to load, since there is no null check here.
        return channelImpl.getChannelID();
    }

    @Override
    public String getVersionName() {
        return channelImpl.getVersionName();
    }

    @Override
    public void DoRelease(Activity activity) {
        // Clearing the flag lets the next login rerun apiInit and lets a later message 1 call the
        // channel init again.
        sdkInitialized = false;
        ProgressDialogManager.getInstance(activity).dismiss();
        channelImpl.DoRelease(activity);

        if (advertManager != null) {
            advertManager.notifyAdvertReport(activity, AdvertStatusEnum.ON_DESTROY, null);
        }
    }

    public void apiInit(Activity activity, CommonSdkInitInfo gameSdkInitInfo) {
        // With no channel implementation, this reports 1000, fails the game's init with code -1
        // and toasts. The server init is not attempted.
        if (channelImpl == null) {
            ReportHub.getInstance().report(new ReportEvent(1000, "未找到渠道对接实现类,gowan客户端的 DALVOTOR_Platform_ChanleId可能配置错误"));
            sdkCallBack.initOnFinish("初始化失败", -1);
            ToastUtil.show(activity, "平台id参数错误，请检查配置清单");
        } else {
            channelName = channelImpl.getChannelID();
            VersionName = channelImpl.getVersionName();
            DebugLog.info(channelName + "|" + VersionName);
            // Starts the server-init worker and then shows the progress dialog. The wrapped exit,
            // logout and relogin callbacks dismiss it.
            noticeDialog();
            ProgressDialogManager.getInstance(activity).show();
        }
    }

    /**
     * 调用融合 init接口 调用完公告显示在回调中
     */
    public void noticeDialog() {
        // Calls the server init on a new thread. It then handles the notice and, unless banned or
        // failed, sends message 1 so the channel init runs.
        final Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // Gives this worker a Looper. Calling quitSafely before loop makes loop handle
                // only the messages already due and then return, so the thread ends.
                Looper.prepare();
                HashMap<String, String> extParams = null;
                // Channels that also implement IDataShare add their own parameters to the init
                // request; for the others, null is passed.
                if (channelImpl instanceof IDataShare) {
                    extParams = ((IDataShare) channelImpl).getDataMap(mActivity, null);
                }
                final ResultInfo resultInfo = ApiClient.getInstance(mActivity).sdkInit(extParams);
                // A non-zero server code is reported as 1004 and its message is toasted on the UI
                // thread. The worker ends without message 1, so the channel init does not run on
                // this path.
                if (resultInfo.code != 0) {
                    ReportHub.getInstance().report(new ReportEvent(1004, "初始化失败,gowan服务端初始化返回的code不为0"
                            + " code:" + resultInfo.code, null, resultInfo.toString()));
                    final String msg = resultInfo.msg;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(mActivity, msg);
                        }
                    });

                    Looper.myLooper().quitSafely();
                    Looper.loop();
                    return;
                }
                // Empty data skips notice handling but still lets the channel init go ahead.
                if (!TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data.trim());
                        // The notice and the is_debug switch are applied only while the activity
                        // is alive; is_debug greater than 0 turns on ReportHub debug mode.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            handleNotice(jsonObject);
                            ReportHub.isDebug = jsonObject.optInt("is_debug") > 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("commonsdk", "融合公告解析出现异常");
                        ReportHub.getInstance().report(new ReportEvent(1006, "gowan公告内容格式异常", e, resultInfo.toString()));
                    }
                }
                // A ban found by handleNotice returns here, before message 1, so the channel is
                // never initialized while banned.
                if ("true".equals(isBan)) {
                    DebugLog.error("dalvotor_common", "isban is true,不再继续");
                    return;
                }
                // Checked here and again in initHandler, because an init worker and a
                // login-triggered worker can both reach this point.
                if (sdkInitialized==false){
                    initHandler.sendEmptyMessage(1);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        new Thread(networkTask).start();
    }

    public void applyForPermission(Activity activity, String[] permissions, CommonSdkPermissionCallBack commonSdkPermissionCallBack) {
        if (!sdkInitialized) {
            //没有初始化
            return;
        }
    }

    @Override
    public void charge(final Activity activity, final CommonSdkChargeInfo info) {
        // Payment requires a finished init, a network connection and an amount of at least 100.
        // The toast calls 100 one yuan, so 99 is refused and 100 goes through.
        if (!sdkInitialized) {
            //没有初始化
            ReportHub.getInstance().report(new ReportEvent(5000, "客户端检测初始化失败"));
            ToastUtil.show(activity, "初始化失败，停止充值");
            Log.e("commonsdk", "初始化失败，停止充值");
            return;
        }
        mActivity = activity;
        if (!ApiClient.isNetworkConnected(activity)) {
            ReportHub.getInstance().report(new ReportEvent(5001, "客户端检测网络错误"));
            ToastUtil.show(activity, "请检查您的网络配置，稍后重试！");
            return;
        }

        if (info.getAmount() < 100) {
            ToastUtil.show(activity, "最小充值金额为1元！~");
            return;
        }
        // Only a reminder; the charge goes ahead without submitted role data, and fillRoleInfo
        // then leaves the role fields untouched.
        if (!extendDataSubmitted) {
            ToastUtil.show(activity, "角色登录、切换后请发送运营统计数据！~");
        }


        fillRoleInfo(info);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                chargeFinished = false;
                // Watchdog: if the worker has not set chargeFinished within 9000 ms, message -1
                // shows a generic failure toast. A slow request can later still send message 0, so
                // both can arrive.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!chargeFinished) {
                            chargeHandler.sendEmptyMessage(-1);
                        }
                    }
                }, 9000);

                DebugLog.info(info.toString());
                String userId = CommonBackLoginInfo.getInstance().userId;
                if (TextUtils.isEmpty(userId)) {
                    ReportHub.getInstance().report(new ReportEvent(5002, "用户登录信息过期,uerId 为空"));
                    // With no logged-in user id, the order stays in the failed state with a prompt
                    // to log in again, and chargeHandler toasts it.
                    info.setState(false);
                    info.setMsg("用户信息过期，请重新登录");
                    DebugLog.info("用户信息过期，请重新登录");
                } else {
                    info.setUid(userId);
                    // The failed state and the default message are set first, so any path below
                    // that never reaches setState(true) reports this message.
                    info.setState(false);
                    info.setMsg("获取充值信息失败，请稍后再试");
                    // A channel can create the order itself. A null result falls back to this
                    // class's getOderId, which calls the server order API.
                    ResultInfo resultInfo = channelImpl.getOderId(info, activity);
                    String orderSource = "";
                    if (resultInfo == null) {
                        resultInfo = getOderId(info, activity);
                        orderSource = "普通获取订单信息";
                    } else {
                        orderSource = "特殊渠道获取订单信息";
                    }
                    DebugLog.info(orderSource);
                    if (resultInfo != null && resultInfo.code == 0) {
                        if (!TextUtils.isEmpty(resultInfo.data)) {
                            JSONObject orderJson = null;
                            try {
                                orderJson = new JSONObject(resultInfo.data);
                                // Only order_id is required; a missing one throws and is reported
                                // as 5003. The optional fields below default to empty strings.
                                info.setOrderId(orderJson.getString("order_id"));
                                setOrderId(orderJson.getString("order_id"));
                                DebugLog.info("这里是订单" + getOrderId());
                                info.setOrderSign(orderJson.optString("order_sign"));
                                info.setCut_pay(orderJson.optString("cut_pay"));
                                info.setExt(orderJson.optString("ext"));
                                // For channel 32, the signature comes from the "sign" key of the
                                // ext JSON. If ext is not valid JSON, the whole order fails as
                                // 5003.
                                if (chanleId == 32) {
                                    String ext = orderJson.optString("ext");
                                    JSONObject extJson = new JSONObject(ext);
                                    info.setOrderSign(extJson.optString("sign"));
                                }
                                //这些渠道从ext字段中的game_sign获取签名
                                if (chanleId == 202 || chanleId == 10202) {
                                    String ext = orderJson.optString("ext");
                                    JSONObject extJson = new JSONObject(ext);
                                    info.setOrderSign(extJson.optString("game_sign"));
                                }

                                // Only this branch marks the order usable, and only it starts ad
                                // reporting and order queries.
                                info.setState(true);
                                reportOrderCreated(activity, info);
                            } catch (JSONException e) {
                                ReportHub.getInstance().report(new ReportEvent(5003, "解析订单json失败", e, resultInfo.toString()));
                                info.setState(false);
                                e.printStackTrace();
                            }
                        } else {
                            // The state stays false with the default failure message, which
                            // chargeHandler shows.
                            ReportHub.getInstance().report(new ReportEvent(5004, "服务端返回的  data字段 为空", null, resultInfo.toString()));
                        }
                    } else if (resultInfo == null) {
                        // Reached only when both the channel and the fallback returned null.
                        ReportHub.getInstance().report(new ReportEvent(5005, "服务端返回的订单信息为空或者code字段不为0"));
                    } else {
                        if (SdkConfig.autoTestEnabled) {
                            AutoTestHelper.sendAutoTestMsg(
                                    "Gowan融合调起充值页面失败" +
                                            "-code:" + resultInfo.code +
                                            "-msg:" + resultInfo.msg
                            );
                        }
                        ReportHub.getInstance().report(new ReportEvent(5005, "服务端返回的订单信息为空或者code字段不为0", null, resultInfo.toString()));
                        info.setState(false);
                        // The server's own message replaces the default, so the user sees why
                        // order creation failed.
                        info.setMsg(resultInfo.msg);
                    }
                }
                // Sent even on failure, so chargeHandler always gets the info object and either
                // pays or toasts its message.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = info;
                chargeHandler.sendMessage(msg);
                chargeFinished = true;
            }
        });
    }

    /**
     * Like initHandler, it runs on the constructing thread's looper, so payment UI and channel
     * charge calls happen there and not on the worker.
     */
    Handler chargeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the order built by charge. Any other value comes from the 9-second
            // watchdog.
            if (msg.what == 0) {
                CommonSdkChargeInfo chargeInfo = (CommonSdkChargeInfo) msg.obj;
                if (chargeInfo.isState()) {
                    try {
                        // When a callback prefix exists, it is joined with "||". With prefix "p"
                        // and order id "{123}", the callback info is "p||{123}" and the order id
                        // then becomes "123".
                        String orderId = !TextUtils.isEmpty(AppInfoUtil.getCallBackPrefix(mActivity)) ?
                                AppInfoUtil.getCallBackPrefix(mActivity) + "||" + chargeInfo.getOrderId() : chargeInfo.getOrderId();
                        chargeInfo.setCallBackInfo(orderId);
                        orderId = chargeInfo.getOrderId().replace("{", "");
                        orderId = orderId.replace("}", "");
                        chargeInfo.setOrderId(orderId);
                    } catch (Exception e) {
                        ReportHub.getInstance().report(new ReportEvent(5007, "还原orderid异常", e, chargeInfo.toString()));
                        e.printStackTrace();
                    }
                    DebugLog.info("order====" + chargeInfo.getCallBackInfo());
                    // In auto-test mode, only a correct order creation is logged; no payment
                    // screen is opened.
                    if (SdkConfig.autoTestEnabled) {
                        DebugLog.info("融合下单正常");
                    } else
                        //渠道id为0时直接走渠道支付
                        if (chanleId == 0) {
                            channelImpl.charge(mActivity, chargeInfo);
                        } else {
                            //开启切支付
                            if ("true".equals(chargeInfo.getCut_pay())) {
                                DebugLog.info("切支付");
                                try {
                                    chargeInfo.setChargeUrl(ApiClient.getInstance(mActivity).H5orderCreateUrl(chargeInfo, null));
                                    ReportHub.getInstance().report(new ReportEvent(5008, "切换gowan支付", null, chargeInfo.toString()));
                                    Intent intent = new Intent(mActivity, DalvotorActivity.class);
                                    intent.putExtra("url", chargeInfo.getChargeUrl());
                                    mActivity.startActivity(intent);
                                    return;
                                } catch (Exception e) {
                                    DebugLog.exception("dalvotor_common", e);
                                    e.printStackTrace();
                                }
                            }
                            DebugLog.info("不切支付");
                            ReportHub.getInstance().report(new ReportEvent(5009, "开启渠道sdk支付", null, chargeInfo.toString()));
                            channelImpl.charge(mActivity, chargeInfo);
                        }
                } else {
                    ToastUtil.show(mActivity, chargeInfo.getMsg());
                    ReportHub.getInstance().report(new ReportEvent(5006, "订单状态为false"));
                }

            } else {
                // Triggered when the 9-second watchdog finds the order request still unfinished.
                ToastUtil.show(mActivity, "获取充值信息失败,请稍后重试");
            }
        }

    };


    public void clearActivate(Activity activity) {
        // Marks the stored activation flag as "false" before SpUtils clears its file.
        SpUtils.setStringValue(activity, "activate", "false");
        SpUtils.CleanFile();
    }

    @Override
    public void controlFlow(Activity activity, boolean show) {
        if (channelImpl != null) {
            channelImpl.controlFlow(activity, show);
        }
    }

    @Override
    public boolean getAdult(Activity activity) {
        mActivity = activity;
        if (channelImpl != null) {
            return channelImpl.getAdult(activity);
        }
        return false;
    }

    public AdvertObserverHub registerAdvertObservers(Context context) {
        // The hub is created here and then only the ad SDKs whose channel check matches are
        // registered; each of the four checks is independent.
        advertManager = AdvertObserverHub.getInstance(context);
        //注册广告sdk

        if (AdvertChannelChecker.matchesChannel(context, "toutiao")) {
            advertManager.registerAdvert(TouTiaoAdvertObserver.getInstance());
        }
        if (AdvertChannelChecker.matchesChannel(context, "talkingdata")) {
            advertManager.registerAdvert(TalkingDataAdvertObserver.getInstance());
        }
        if (AdvertChannelChecker.matchesChannel(context, "reyun")) {
            advertManager.registerAdvert(ReYunAdvertObserver.getInstance());
        }
        if (AdvertChannelChecker.matchesChannel(context, "gdt")) {
            advertManager.registerAdvert(GdtAdvertObserver.getInstance());
        }
        return advertManager;
    }

    /**
     * The channel implementation is loaded once by reflection and then cached. If loading fails,
     * it stays null and the next call tries again. chanleId is refreshed only while the channel
     * implementation is still null.
     */
    public CommonInterface getCommonInterfaceImpl(Context context) {
        if (channelImpl == null) {
            Class<?> cl = null;
            try {
                chanleId = AppInfoUtil.getChanleId(context);
                //反射加载渠道对接实现类
                cl = Class.forName("com.dalvotor.commonsdk_platformsdk.present.platformApi");
                // Needs a public no-argument constructor. Only the three listed exceptions are
                // caught, so for example a class that doesn't implement CommonInterface still
                // throws.
                channelImpl = (CommonInterface) cl.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return channelImpl;
    }

    @Override
    public ResultInfo getOderId(CommonSdkChargeInfo info, Activity activity) {
        JSONObject jsonObject =  new JSONObject();
        try {
            // Channels that need a signed order send {"issign":1} as extra data; for all others,
            // null is passed. This throws if no channel implementation is loaded.
            if (isNeedChargeSign()) {
                jsonObject.put("issign", 1);
            } else {
                jsonObject = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ApiClient.getInstance(activity).orderCreate(info, jsonObject);
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPlatformChanleId(Context context) {
        return AppInfoUtil.getChanleId(context);
    }

    @Override
    public String getUserId() {
        return channelImpl.getUserId();
    }


    public void go2SwitchEnvironment(Activity activity) {
        MySwitchEnvironmentDialog dialog = new MySwitchEnvironmentDialog();
        dialog.setActivity(activity);
        dialog.show(activity.getFragmentManager(), "switchEnvironment");
    }

    public void goToSetting(Activity activity) {
        PermissionUtil.goToSetting(activity);
    }

    @Override
    public boolean hasExitView() {
        // Before init finishes this reports no exit view, whatever the channel supports.
        if (!sdkInitialized) {
            Log.d("commonsdk", "初始化失败，hasExitView return false");
            return false;
        }
        return channelImpl.hasExitView();
    }

    @Override
    public void init(final Activity activity, CommonSdkInitInfo initInfo, CommonSdkCallBack callBack, ImplCallback implCallback) {
        // State is stored and the callback is wrapped before anything else, because initHandler
        // and apiInit read initInfo, sdkCallBack and mActivity.
        mActivity = activity;
        ReportHub.init(activity);
        this.initInfo = initInfo;
        sdkCallBack = wrapCallBack(callBack);

        channelImpl = getCommonInterfaceImpl(activity);
        if (advertManager == null) {
            DebugLog.info("没有广告sdk");
        }
        if (channelImpl == null) {
            ToastUtil.show(activity, "找不到渠道融合文件");
        }
        // The OAID result only queues message 0. When the handler's thread is the calling thread,
        // apiInit runs after the setup lines below have finished.
        OaidUtil.getInstance().MdidSdkInit(activity, new onOaidCallBack() {
            @Override
            public void OnResult(String oaid) {
                initHandler.sendEmptyMessage(0);
            }
        });

        SpUtils.setContext(activity);
        SdkInitHelper.init(activity);
        ResourceHelper.init(activity.getApplicationContext());
        AutoTestHelper.setActivity(activity);
        // Reported only when initGamesApi has set up the ad hub earlier.
        if (advertManager != null) {
            advertManager.notifyAdvertReport(activity, AdvertStatusEnum.SDK_INIT, null);
        }
    }

    @Override
    public void initGamesApi(Application mainApplication) {
        DebugLog.info("application initGamesApi Running Process is " + Utils.getProcessName(mainApplication));
        try {
            // Failures of the OAID application init are ignored, so startup goes on without it.
            OaidUtil.getInstance().MdidSdkApplicationInit(mainApplication);
        }
        catch (Exception e){}

        // Only the main process, whose name equals the package name, continues. Other processes
        // skip the channel application init and ad registration.
        if (!mainApplication.getPackageName().equals(Utils.getProcessName(mainApplication))) {
            DebugLog.info("return initGamesApi");
            return;
        }
        if (getCommonInterfaceImpl(mainApplication) instanceof IApplication) {
            ((IApplication) getCommonInterfaceImpl(mainApplication)).initGamesApi(mainApplication);
        }
        // This is where the ad hub is set. Every later ad report is skipped if this method never
        // ran.
        advertManager = registerAdvertObservers(mainApplication);
        advertManager.notifyAdvertReport(mainApplication, AdvertStatusEnum.APPLICATION_INIT, null);
    }

    @Override
    public void initNoPermission(Activity activity, CommonSdkInitInfo commonSdkInitInfo, CommonSdkCallBack commonSdkCallBack) {
        // Forwarded without a null check on the channel implementation.
        channelImpl.initNoPermission(activity, commonSdkInitInfo,commonSdkCallBack);
    }

    @Override
    public void initPluginInAppcation(Application mainApplication, Context context) {
        // getCommonInterfaceImpl caches the loaded instance, so the second call returns the same
        // object.
        if (getCommonInterfaceImpl(context) instanceof IApplication) {
            ((IApplication) getCommonInterfaceImpl(context)).initPluginInAppcation(mainApplication, context);
        }

    }

    public void initPluginInAppcation(Context context) {
        initPluginInAppcation(null, context);
    }

    @Override
    public void initWelcomeActivity(final Activity activity, final DALVOTORCallback callback) {

        // For channel 13, a welcome activity that is only being brought back to front is finished
        // at once, so the flow below does not run twice.
        if (AppInfoUtil.getChanleId(activity) == 13) {
            DebugLog.info("WelcomeAcitivity oncreate to uc");
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                DebugLog.info("WelcomeAcitivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }
        if (channelImpl == null) {
            channelImpl = getCommonInterfaceImpl(activity);
            DebugLog.debug("dalvotor_common", "initWelcomeActivity ..");
        }

        // The channel's welcome hook runs before any logo animation.
        if (channelImpl instanceof IWelcome) {
            ((IWelcome) channelImpl).initWelcomeActivity(activity, callback);
        }
        final boolean hasLogo = AppInfoUtil.hasLogo(activity);
        DebugLog.info("hasLogo: " + hasLogo);
        // With a logo, a 1500 ms fade from 0.3 to full opacity plays and onSuccess fires when it
        // ends. The cast requires the activity to be a WelcomeAcitivity.
        if (hasLogo) {

            Animation alpha = new AlphaAnimation(0.3f, 1.0f);
            alpha.setDuration(1500);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback.onSuccess(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ((WelcomeAcitivity) activity).playLogoAnimation(alpha);
        } else if (channelImpl != null) {
            // Without a logo and without a loaded channel implementation, the callback is never
            // called.
            callback.onSuccess(null);
        }

    }

    @Override
    public boolean isNeedChargeSign() {
        return channelImpl.isNeedChargeSign();
    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo info) {

        // While banned, login reruns the server init, which can show the ban dialog again, and
        // then stops.
        if (!TextUtils.isEmpty(isBan) && isBan.equals("true")) {
            noticeDialog();
            DebugLog.debug("dalvotor_common", "isban is true stop login");
            return;
        }
        mActivity = activity;
        chanleId = AppInfoUtil.getChanleId(activity);
        // Clears the from-id on the shared ApiClient before each login.
        ApiClient.getInstance(activity).setFromId("");
        // If init has not finished, the server init is started again and the channel login is
        // called at once. initHandler's check keeps the channel init to one run.
        if (!sdkInitialized) {
            apiInit(mActivity, initInfo);
            if (channelImpl != null) {
                channelImpl.login(activity, info);
            }
            return;
        }


        if (channelImpl != null) {
            channelImpl.login(activity, info);
        }
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onActivityResult(activity, requestCode, resultCode, intent);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        DebugLog.error("dalvotor_common", "onConfigurationChanged");
        // Uses the shared mActivity, not an activity passed in.
        ConfigChangeHandler.handle(configuration, mActivity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Ad reporting and channel forwarding are independent; each runs only if its object
        // exists.
        if (advertManager != null) {
            advertManager.notifyAdvertReport(activity, AdvertStatusEnum.ON_PAUSE, null);
        }
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onPause(activity);
            Log.i("commonsdk", "sdk.onPause");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channelImpl instanceof IPermission) {
            ((IPermission) channelImpl).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onRestart(Activity activity) {
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (advertManager != null) {
            advertManager.notifyAdvertReport(activity, AdvertStatusEnum.ON_RESUME, null);
            // On resume, pending order queries are stopped and flushed, but only when the ad hub
            // exists.
            OrderQueryManager.getInstance(activity).stopAndFlush();
        }
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onResume(activity);
            Log.i("commonsdk", "sdk.onResume");
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (channelImpl instanceof ActivityCycle) {
            ((ActivityCycle) channelImpl).onStop(activity);
        }
    }

    public void openImmersive() {

        if (channelImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) channelImpl).openImmersive();
        }
    }

    @Override
    public void reLogin(Activity activity, CommonSdkLoginInfo info) {
        mActivity = activity;
        ApiClient.getInstance(activity).setFromId("");
        if (channelImpl != null) {
            channelImpl.reLogin(activity, info);
        }
    }

    @Override
    public void roleCreate(Activity activity, CommonSdkExtendData extendData) {
        if (advertManager != null) {
            advertManager.notifyAdvertReport(activity, AdvertStatusEnum.GAME_CREATE_ROLE, extendData);
        }
        if (channelImpl instanceof IRoleDataAnaly) {
            ((IRoleDataAnaly) channelImpl).roleCreate(activity, extendData);
        }
    }

    @Override
    public void roleLevelUpdate(Activity activity, CommonSdkExtendData extendData) {
        if (advertManager != null) {
            advertManager.notifyAdvertReport(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, extendData);
        }
        if (channelImpl instanceof IRoleDataAnaly) {
            ((IRoleDataAnaly) channelImpl).roleLevelUpdate(activity, extendData);
        }
    }

    /**
     * 角色创建
     *
     * @param activity
     * @param extendData
     */
    public void sendExtendDataRoleCreate(final Activity activity, final CommonSdkExtendData extendData) {
        // Set before any check, so charge's reminder stops even if the create-time check below
        // fails.
        extendDataSubmitted = true;//标记extendata已提交
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty create time only shows a toast; reporting continues.
                if (TextUtils.isEmpty(extendData.getRoleCTime())) {
                    ToastUtil.show(activity, "角色创建时间不能为空！");
                }
            }
        });
        // Ad and channel reporting run on the caller's thread before the server requests start.
        roleCreate(activity, extendData);
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    int ret = ApiClient.getInstance(activity).roleCreate(extendData, null);
                    // Role login is sent only after the server accepts the role creation with code
                    // 0; exceptions are printed and swallowed.
                    if (ret == 0) {
                        ApiClient.getInstance(activity).roleLogin(extendData, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        new Thread(networkTask).start();
    }

    /**
     * 角色荣誉
     *
     * @param activity
     * @param extendData
     */
    public void sendExtendDataRoleHonor(Activity activity, CommonSdkExtendData extendData) {
        // Reaches only channels that implement YYBRoleDataAnaly; for the others, this does
        // nothing.
        if (channelImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) channelImpl).roleHonor(activity, extendData);
        }

    }

    /**
     * 角色等级上报
     *
     * @param activity
     * @param extendData
     */
    public void sendExtendDataRoleLevelUpdate(final Activity activity, final CommonSdkExtendData extendData) {
        // Unlike role creation, this neither sets extendDataSubmitted nor stores the data for
        // payments.
        roleLevelUpdate(activity, extendData);
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    ApiClient.getInstance(activity).roleLevelUpdate(extendData, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        new Thread(networkTask).start();
    }

    /**
     * 角色信息
     *
     * @param activity
     * @param extendData
     */
    public void sendExtendDataRoleMsg(Activity activity, CommonSdkExtendData extendData) {
        if (channelImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) channelImpl).roleMsg(activity, extendData);
        }
    }

    /**
     * 角色任务
     *
     * @param activity
     * @param extendData
     */
    public void sendExtendDataRoleTask(Activity activity, CommonSdkExtendData extendData) {
        if (channelImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) channelImpl).roleTask(activity, extendData);
        }
    }

    @Override
    public void setDebug(boolean debug) {
        if (channelImpl != null) {
            channelImpl.setDebug(debug);
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void share(String title, String content) {
        if (channelImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) channelImpl).share(title, content);
        }

    }

    /**
     * @param context 上下文
     * @return false 为不需要提示，直接申请权限
     * true 为需要提示用户授权原因
     */
    public boolean shouldShowRequestPermissionRationaleCompat(Activity context, String permission) {
        return PermissionUtil.shouldShowRequestPermissionRationaleCompat(context, permission);
    }

    @Override
    public boolean showExitView(Activity activity) {
        mActivity = activity;
        if (channelImpl != null) {
            return channelImpl.showExitView(activity);
        }
        return false;
    }

    @Override
    public boolean showPersonView(Activity activity) {
        mActivity = activity;
        if (channelImpl != null) {
            return channelImpl.showPersonView(activity);
        }
        return false;
    }

    /**
     * A server check with mode "2" comes first, on a new thread. Code 0 means the user is already
     * verified, and the callback gets {"code":0,...} without opening the verification screen.
     */
    public void showRealNameActivity(final Activity activity, final CommonSdkRealNameCallBack realNameCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("mode", "2");
                ResultInfo resultInfo = ApiClient.getInstance(activity).realNameApply(params);
                final int code = resultInfo.code;
                DebugLog.info(resultInfo.toString());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", 0);
                                jsonObject.put("msg", "已经进行过实名认证，无需多次认证");
                                realNameCallBack.OnRealNameResult(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Any non-zero code opens the real-name activity, which receives the
                        // game's callback.
                        DalvotorRealNameActivity.start(activity, realNameCallBack);
                    }
                });
            }
        }).start();
    }

    @Deprecated
    public void startAdvert(Activity activity) {
    }

    /**
     * 扩展信息（角色信息）上报接口
     *
     * @param activity
     * @param extendData
     */

    @Override
    public void submitExtendData(final Activity activity, final CommonSdkExtendData extendData) {
        // The flag is set even when there is no user id. The role data used by fillRoleInfo is
        // stored only after a user id is found.
        extendDataSubmitted = true;
        String userID = channelImpl.getUserId();
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        this.extendData = extendData;

        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // The server role-login request runs on its own thread while the channel
                // submission below runs on the caller's thread.
                ApiClient.getInstance(activity).roleLogin(extendData, null);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        new Thread(networkTask).start();
        channelImpl.submitExtendData(mActivity, extendData);
        DebugLog.info(extendData);
    }

    public void sysUserId(String token) {
    }
}
