/*
 * Public entry point the game calls. init records the launch activity and ids, and the other
 * methods then drive login, payment, the floating ball, anti-addiction reporting, the exit dialog
 * and teardown. Most shared state is held in static fields of DalvotorService (initialized,
 * sdkReady, currentSession, loginCallBack, roleData), which these methods read and reset. init
 * must run before login, because LoginInitTask reads activity, fromId and gameId from this object.
 * Slow init work is posted to new background HandlerThreads, and results return through the
 * callback classes of this package.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dalvotor.sdk.advert.GDTAdvertImpl;
import cn.dalvotor.sdk.advert.OrderManager;
import cn.dalvotor.sdk.advert.TouTiaoImpl;
import cn.dalvotor.sdk.antiaddiction.AntiAddictionManager;
import cn.dalvotor.sdk.api.AnimationCallBack;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.ApiHosts;
import cn.dalvotor.sdk.api.AutoTestBridge;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.ui.TipsDialog;
import cn.dalvotor.sdk.ui.floatview.FlyingBall;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;

public class DalvotorSdkManager {
    /**
     * Activity given to init. Background init tasks use this one, not the activity passed to later
     * calls.
     */
    Activity activity;
    String fromId;
    String gameId;
    /**
     * Only init sets this, and only to true.
     */
    private boolean landscape = false;
    private Boolean testEnvironment;

    public void onOrientationChanged(int[] sreenSize) {
    }

    /**
     * Sets the static Logger flag, so it applies to every class that logs through Logger.
     */
    public void setDebug(boolean isDebug) {
        Logger.DEBUG = isDebug;
    }

    /**
     * API hosts are switched to test or live mode before ApiClient is first obtained. The service
     * start and remote init then run on a background thread, so the calling thread does not wait
     * for them.
     */
    public void init(Activity activity, GowaninitInfo info, InitCallBack callBack) {
        this.activity = activity;
        this.fromId = info.getFromId();
        this.gameId = info.getGameId();
        this.testEnvironment = info.getTestEnvironment();
        if (info.isLandS()) {
            this.landscape = true;
        }
        Logger.d("fromid: " + this.fromId + "gameID: " + this.gameId + " currentEnvironment: " + (info.getTestEnvironment() ? "vendor-test" : "vendor"));
        ApiHosts.setTestMode(info.getTestEnvironment());
        ApiClient.getInstance(activity);
        AutoTestBridge.setCurrentActivity(activity);
        // Each call starts its own HandlerThread, and ServiceInitTask runs on its looper.
        HandlerThread handlerThread = new HandlerThread("vendorsdk", 10);
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new ServiceInitTask(this, callBack));
    }

    /**
     * If init already succeeded, or a saved config can be loaded, the login screen opens at once.
     * Otherwise a progress dialog shows while LoginInitTask runs initSdk again in the background,
     * and LoginInitCallback continues once the result arrives.
     */
    public void login(Activity aActivity, LoginCallBack callBack) {
        if (DalvotorService.initialized || DalvotorService.loadConfig(aActivity) != null) {
            showLogin(aActivity, callBack);
            return;
        }
        Dialog dialog = DialogHelper.showProgress(aActivity, "", false);
        HandlerThread handlerThread = new HandlerThread("vendorsdk", 10);
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new LoginInitTask(this, dialog, aActivity, callBack));
    }

    /**
     * With no current session this clears sdkReady, stores the callback in the static
     * loginCallBack and starts LoginActivity. With a session it takes the switchAccount path
     * instead.
     */
    final void showLogin(Activity aActivity, LoginCallBack callBack) {
        FlyingBall.getInstance().init(aActivity);
        if (DalvotorService.currentSession == null) {
            DalvotorService.sdkReady = false;
            DalvotorService.loginCallBack = callBack;
            Intent intent = new Intent(aActivity, LoginActivity.class);
            aActivity.startActivity(intent);
            return;
        }
        switchAccount(aActivity, callBack);
    }

    /**
     * Asks the server for an H5 order URL. PayUrlListener then opens DalvotorH5PActivity with that
     * URL.
     */
    public void pay(Activity aActivity, DalvotorPayInfo info) {
        ApiClient.getInstance(aActivity).h5orderCreateUrl(info, new PayUrlListener(this, aActivity));
    }

    public void showFloatBallFull(Activity aActivity, int[] sreenSize) {
        // The ball shows only when the SDK is ready and a session exists. Exceptions from
        // displayFull are printed and swallowed.
        if (DalvotorService.sdkReady && DalvotorService.currentSession != null) {
            try {
                FlyingBall.getInstance().displayFull(aActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideFloatBall(Activity aActivity) {
        // Does nothing while the activity is finishing.
        if (!aActivity.isFinishing()) {
            FlyingBall.getInstance().disappear();
        }
    }

    public void setCommon3KCallBack(Common3KCallBack callBack) {
        // A null callback is ignored, so any earlier callback stays registered.
        if (callBack != null) {
            DalvotorService.common3KCallBack = callBack;
        }
    }

    /**
     * Stops the floating ball and calls onDestroy on the TouTiao instance for this context.
     */
    public void onStopAds(Context aContext) {
        FlyingBall.getInstance().onStop();
        TouTiaoImpl.getInstance(aContext).onDestroy();
    }

    /**
     * onVisibilityChanged(false) has to come first. It calls onResumeSdk, which uploads only while
     * sdkReady and a session are set, and the next two lines clear both. The activity is then
     * started with extra type 1, unlike the plain start in showLogin.
     */
    public void switchAccount(Activity activity, LoginCallBack callBack) {
        onVisibilityChanged(activity, false);
        DalvotorService.sdkReady = false;
        DalvotorService.currentSession = null;
        DalvotorService.restoreSession(activity);
        DalvotorService.loginCallBack = callBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    public void updateRoleData(Activity activity, RoleData roleData) {
        // A null role is ignored, so the last non-null role stays in DalvotorService.
        Logger.d("");
        Logger.d(String.valueOf(roleData));
        if (roleData != null) {
            DalvotorService.roleData = roleData;
        }
    }

    public void setRoleData(Activity activity, RoleData roleData) {
        // Does the same as updateRoleData.
        Logger.d("");
        Logger.d(String.valueOf(roleData));
        if (roleData != null) {
            DalvotorService.roleData = roleData;
        }
    }

    /**
     * onVisibilityChanged calls this when the game is hidden. It calls uploadNow and then
     * stopUpload on the anti-addiction manager, but only while the SDK is ready with a session.
     */
    public void onResumeSdk(Activity activity) {
        if (DalvotorService.sdkReady && DalvotorService.currentSession != null) {
            AntiAddictionManager.getInstance(activity).uploadNow();
            AntiAddictionManager.getInstance(activity).stopUpload();
        }
    }

    /**
     * onVisibilityChanged calls this when the game is shown again. It reports play time only while
     * the SDK is ready with a session.
     */
    public void onPauseSdk(Activity activity) {
        if (DalvotorService.sdkReady && DalvotorService.currentSession != null) {
            AntiAddictionManager.getInstance(activity).reportPlayTime();
        }
    }

    /**
     * With isShow true this resumes the GDT advert, calls OrderManager.backToGame, reports play
     * time and shows the ball. With false it uploads and stops anti-addiction reporting, then
     * hides the ball.
     */
    public void onVisibilityChanged(Activity activity, boolean isShow) {
        if (isShow) {
            GDTAdvertImpl.getInstance(activity).onResume();
            OrderManager.getInstance(activity).backToGame();
            onPauseSdk(activity);
            showFloatBallFull(activity, null);
            return;
        }
        onResumeSdk(activity);
        hideFloatBall(activity);
    }

    /**
     * Puts the logo centred over the activity's content view and fades it from 0.3 to full alpha
     * over 1500 ms. It then removes the logo and calls callBack.onFinish.
     */
    public void playAnimation(Activity activity, final AnimationCallBack callBack) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView logo = new ImageView(activity);
        logo.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "dalvotor_common_logo"));
        content.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Animation alpha = new AlphaAnimation(0.3f, 1.0f);
        alpha.setDuration(1500);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // removed after the draw pass that ends the animation, not inside it
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        content.removeView(logo);
                        callBack.onFinish();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        logo.startAnimation(alpha);
    }

    public void showExitDialog(Activity activity, ExitCallBack callBack) {
        // The dialog comes from DialogHelper. Confirm goes to ExitConfirmListener, which reports
        // code 0, and close goes to ExitCloseListener, which reports code 2.
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "\u9000\u51fa\u6e38\u620f\u63d0\u793a", "", "", "");
        dialog.setOnConfirmListener(new ExitConfirmListener(this, callBack));
        dialog.setOnCloseListener(new ExitCloseListener(this, callBack));
    }

    /**
     * Clearing sdkReady and the session makes later showFloatBallFull, onResumeSdk and onPauseSdk
     * calls do nothing. DalvotorService is stopped last.
     */
    public void destroy(Context context) {
        GDTAdvertImpl.getInstance(context).onDestroy();
        DalvotorService.sdkReady = false;
        DalvotorService.currentSession = null;
        FlyingBall.getInstance().destroy();
        context.stopService(new Intent(context, DalvotorService.class));
    }
}
