/*
 * Gives the game one entry object that forwards most calls to a single DalvotorSdkManager and puts
 * server-side checks in front of payment. init stores the activity, info and callback in fields
 * and starts the OAID lookup; the main-thread handler later passes those fields to impl.init. The
 * account screen and the charge view read the static session in DalvotorService and stop with a
 * toast when no one is logged in. A charge first sends a check request. doPay then decodes the
 * reply, sets three flags from the charge-limit, real-name and anti-addiction sections, shows hint
 * dialogs through one shared baseHintDialog field, and calls impl.pay only when every flag is
 * true.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.dalvotor.sdk.advert.GDTAdvertImpl;
import cn.dalvotor.sdk.advert.TouTiaoImpl;
import cn.dalvotor.sdk.api.AnimationCallBack;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.ui.BaseHintDialog;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.log.LogUtil;

import com.dalvotor.utils.OaidUtil;
import com.dalvotor.utils.callback.onOaidCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade over DalvotorSdkManager used as a process-wide singleton; it also runs the pre-payment
 * checks (charge limit, real name, anti-addiction) before handing off to impl.pay.
 */
public class SdkCenterManger {
    /**
     * The single instance, created lazily by getInstance.
     */
    private static SdkCenterManger instance;
    /**
     * These three fields are saved by init so the handler can pass them to impl.init once the OAID
     * callback arrives; a second init before then overwrites them, so the handler uses the latest
     * values.
     */
    Activity mActivity;
    InitCallBack mInitCallBack;
    GowaninitInfo mInfo;

    // Message 1000 is sent once the OAID lookup has finished; init then continues on the main thread
    Handler mHandler= new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Runs on the main looper, whatever thread posted the message, and uses the fields
                // saved in init.
                impl.init(mActivity,mInfo,mInitCallBack);
            }
        }
    };

    /**
     * Every forwarding method goes to this one object, which is created in the private
     * constructor.
     */
    DalvotorSdkManager impl;

    private SdkCenterManger() {
        impl = new DalvotorSdkManager();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances, and so two
     * DalvotorSdkManager objects.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public void DoRelease(Context context) {
        impl.destroy(context);
    }

    public void animation(Activity activity, AnimationCallBack animationCallBack) {
        impl.playAnimation(activity, animationCallBack);
    }

    /**
     * Starts both ad plugins with a Context rather than an Activity, and does not touch impl.
     */
    public void initPluginInApplication(Context context) {
        TouTiaoImpl.getInstance(context).applicationInit();
        GDTAdvertImpl.getInstance(context).applicationInit();
    }

    public void onStop(Context context) {
        impl.onStopAds(context);
    }


    public void controlFlowView(Activity activity, boolean state) {
        impl.onVisibilityChanged(activity, state);
    }

    /**
     * Only forwards the screen point to impl.onOrientationChanged; no view is created in this
     * class.
     */
    public void createFloatView(int[] screenPoint) {
        impl.onOrientationChanged(screenPoint);
    }

    /**
     * Init is two-stage: the OAID SDK is started first, and impl.init runs only after its
     * callback fires. If OnResult is never called, init never completes.
     */
    public void init(Activity activity, GowaninitInfo gowaninitInfo, InitCallBack initCallBack) {
         mActivity = activity;
         mInfo = gowaninitInfo;
         mInitCallBack = initCallBack;
       // The OAID result string is not used; the callback only signals that init may continue.
       OaidUtil.getInstance().MdidSdkInit(activity, new onOaidCallBack() {
           @Override
           public void OnResult(String oaidResult) {
              // Posts to the main-thread handler instead of calling impl.init here, so impl.init
              // runs on the main thread whichever thread calls OnResult.
              mHandler.sendEmptyMessage( 1000);
           }
       });
    }


    public void setCommon3KSdkCallBack(Common3KCallBack common3KSdkCallBack) {
        impl.setCommon3KCallBack(common3KSdkCallBack);
    }

    public void setDebuggable(boolean enable) {
        impl.setDebug(enable);
    }


    public void showloginView(Activity activity, LoginCallBack loginCallBack) {
        impl.login(activity, loginCallBack);
    }


    public void showReloginView(Activity activity, LoginCallBack loginCallBack) {
        impl.switchAccount(activity, loginCallBack);
    }


    public void showPersonView(Activity activity) {
        // Both conditions must hold: the SDK must report ready and a session must exist. If either
        // fails, the login toast is shown instead of the account screen.
        if (!DalvotorService.sdkReady || DalvotorService.currentSession == null) {
            ToastUitl.ToastMessage(activity,"请先登录");
            return;
        }
        AccountActivity.start(activity,3);
    }

    public boolean isRealName() {
        // False when no one is logged in, as getUid and getUserAge fall back to "" and 0.
        return DalvotorService.currentSession != null && DalvotorService.currentSession.realNameStatus==1;
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        impl.updateRoleData(activity, roleData);
    }


    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        impl.setRoleData(activity, roleData);
    }

    public String getUid() {
        // Returns an empty string before login, otherwise the session's oldId.
        return DalvotorService.currentSession == null ? "" : DalvotorService.currentSession.oldId;
    }

    public int getUserAge() {
        return DalvotorService.currentSession == null ? 0 : DalvotorService.currentSession.age;
    }

    /**
     * Set by doPay for the current charge, and read again by the mode 2 dialog click after doPay
     * has returned.
     */
    boolean payCheckLimit;
    boolean payRealName;
    /**
     * One dialog slot shared by both check dialogs; each show method dismisses and clears whatever
     * it holds before building a new one.
     */
    BaseHintDialog baseHintDialog = null;


    /**
     * The amount is multiplied by 100 before the check is sent, so 6 becomes 600. Before login
     * only a toast is shown, as in showPersonView.
     */
    public void showChargeView(Activity activity, DalvotorPayInfo dalvotorPayInfo) {
        if (DalvotorService.currentSession == null) {
            ToastUitl.ToastMessage(activity,"请先登录");
            return;
        }
        // The check request carries the session id, and its reply string reaches doPay still
        // encrypted; doPay decrypts it.
        ApiClient apiClient = ApiClient.getInstance(activity);
        apiClient.chargeCheck(dalvotorPayInfo.getAmount()*100,DalvotorService.currentSession.sessionId,new StringCallBack() {
            @Override
            public void onFinish(String result) {
                LogUtil.debug("result:" + result);
                // doPay runs inside the request callback, so its dialogs and the payment start
                // only once the reply arrives.
                doPay(activity,dalvotorPayInfo,result);
            }
        });
    }


    /**
     * Payment goes ahead only when all three flags are true. payCheckLimit and payRealName are
     * reset for each charge, so a true value from an earlier charge does not count for later ones.
     */
    final void doPay(Activity activity,DalvotorPayInfo dalvotorPayInfo,String result){
        payCheckLimit = false;
        payRealName = false;
        payAddictionConfig = false;
        try {
            // A decrypt or parse failure, or a missing key read with getJSONObject or getInt,
            // jumps to the catch below before goPay is reached, so no payment starts.
            String decryptResult = ApiClient.getInstance(activity).decryptResponseResult(result);
            LogUtil.debug("decryptResult:" + decryptResult);
            JSONObject jsonObject = new JSONObject(decryptResult);
            JSONObject chargeLimitCfg = new JSONObject(decryptResult).getJSONObject("charge_limit_cfg");
            // type picks the dialog text in showChargeCheck: 0 asks the user to set a daily limit,
            // and any other value reports the limit as exceeded.
            int type = chargeLimitCfg.getInt("type");
            // A mode other than 0, 1 or 2 leaves payCheckLimit false and shows no dialog.
            int mode = chargeLimitCfg.getInt("mode");
            // Mode 0 allows payment at once. Modes 1 and 2 show a dialog instead; in mode 2
            // "continue" sets the flag and starts the payment when the other checks passed.
            if (mode == 0) {
                payCheckLimit = true;
            } else if (mode == 1) {
                // Mode 1 leaves payCheckLimit false, so this charge cannot reach goPay; the dialog
                // only links to the limit settings.
                showChargeCheck(activity, mode, type, null, null);
            } else if (mode == 2) {
                showChargeCheck(activity, mode, type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        payCheckLimit = true;
                        if (payRealName && payAddictionConfig) {
                            goPay(activity, dalvotorPayInfo);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        // Extra code 2 is the same one the single-action limit dialogs use;
                        // payment is not started.
                        AccountActivity.startWithExtras(activity,3,2,null);
                    }
                });
            }

            // This value is a plain integer, not an object. 0 passes, 1 and 2 show the real-name
            // dialog and leave payRealName false, and any other value also leaves it false,
            // without a dialog.
            int realNameMode = jsonObject.getInt("charge_real_name_cfg");
            if (realNameMode == 0) {
                payRealName = true;
            } else if (realNameMode == 1) {
                // If the limit dialog was shown above, this call dismisses it first, so only the
                // real-name dialog stays on screen.
                showChargeCheckRealName(activity, realNameMode, null, null);
            }

            if (realNameMode == 2) {
                showChargeCheckRealName(activity, realNameMode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        // Neither button of this dialog starts the payment, unlike the limit
                        // dialog's continue button, so this charge ends here.
                        payRealName = false;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startWithExtras(activity,3,1,null);
                    }
                });
            }



            // Evaluated even when an earlier check already failed, so its toast can appear
            // alongside a dialog. It is stored in the field so the mode 2 click handler can read
            // it later.
            payAddictionConfig = doPayAddictionConfig(activity,jsonObject,dalvotorPayInfo);
            // Example: limit mode 0, real-name 0 and a non-blocking wallow_cfg give true, true,
            // true, and payment starts at once. With limit mode 2, payCheckLimit waits for the
            // continue click instead.
            if (payCheckLimit && payRealName && payAddictionConfig) {
                goPay(activity, dalvotorPayInfo);
            }

        } catch (JSONException e) {
            // Errors are only printed; the caller gets no callback and sees no dialog.
            e.printStackTrace();
        }
    }

    boolean payAddictionConfig = false;

    private boolean doPayAddictionConfig(Activity activity,JSONObject jsonObject,DalvotorPayInfo info)throws JSONException{
        // wallow_cfg must be present or a JSONException is thrown. status and type are read with
        // opt methods, so a missing status skips the check and a missing type counts as 0.
        JSONObject wallow_cfg = jsonObject.getJSONObject("wallow_cfg");
        if(wallow_cfg.has("status")){
            if(wallow_cfg.optInt("status")!=0){
                int type = wallow_cfg.optInt("type");
                // Only types 3 and 4 block payment, and they show the server's msg as a toast; for
                // example, status 1 with type 2 still returns true.
                if( type==3||type==4){
                    ToastUitl.ToastMessage(activity,wallow_cfg.optString("msg"));
                    return false;
                }
            }
        }
        return true;
    }


    private void goPay(Activity activity, DalvotorPayInfo dalvotorPayInfo) {
        // The only place a payment starts; it is reached from doPay or from the mode 2 continue
        // click.
        impl.pay(activity, dalvotorPayInfo);
    }


    /**
     * 充值检测
     * mode 0,充值检测配置-形式（不作限制/统一提示/提供给充值限额设置）
     * <p>
     * type 0,充值限制配置-类型（未设置支付限额/总支付金额超过设置限额）
     */
    public void showChargeCheck(Activity activity, int mode, int type, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Dismisses and clears the shared dialog first, so a new check never leaves an older
        // dialog open underneath.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        // Mode 0 and any unknown mode return without a dialog, after the old one has already been
        // dismissed.
        if (mode == 0) {
            return;
        } else if (mode == 1) {
            baseHintDialog = new BaseHintDialog(activity);
            if (type == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("前往设置限额");
            } else {
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整充值限额");
                baseHintDialog.showCloseImage();
            }
            // Mode 1 has a single action that opens the limit settings; payCheckLimit is never set
            // from this dialog.
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AccountActivity.startWithExtras(activity,3,2,null);
                }
            });
        } else if (mode == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            if (type == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                // The two-button layout is used only for mode 2 with type 0. The left button runs
                // leftClick and the right runs rightClick, both supplied by the caller.
                baseHintDialog.setAction("继续充值", "前往设置");
                baseHintDialog.setBottomActionClick(leftClick, rightClick);
                baseHintDialog.showBottomAction();
            } else {
                // Once the limit is exceeded, mode 2 ignores the passed listeners and offers only
                // the settings action, so payment cannot go ahead from this dialog.
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整限额设置");
                baseHintDialog.showCloseImage();
                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startWithExtras(activity,3,2,null);
                    }
                });
            }
        } else {
            return;
        }
        // Reached only for modes 1 and 2, where baseHintDialog has just been built, so it is
        // non-null here.
        baseHintDialog.show();
    }


    /**
     * 实名检测
     */
    public void showChargeCheckRealName(Activity activity, int mode, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        // Mode 0 shows nothing, but any earlier dialog has still been dismissed above.
        if (mode == 0) {
        } else if (mode == 1) {
            baseHintDialog = new BaseHintDialog(activity);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AccountActivity.startWithExtras(activity,3,1,null);
                }
            });
            baseHintDialog.show();
        }
        // A separate if rather than else-if; the modes are distinct values, so at most one dialog
        // is built.
        if (mode == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            // Mode 2 gives two buttons whose listeners come from the caller; doPay passes its
            // back-to-game and fill-in handlers.
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("返回游戏", "填写信息");
            baseHintDialog.setBottomActionClick(leftClick, rightClick);
            baseHintDialog.show();
        }
    }


    public void showExitView(Activity activity, ExitCallBack exitCallBack) {
        // There is no session check here, unlike in showPersonView and showChargeView.
        impl.showExitDialog(activity, exitCallBack);
    }


}
