package cn.dalvotor.commonsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jolo.account.activity.LoginActivity;
import com.jolo.sdk.JoloSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.dalvotor.commonsdk.advert.AdvertObserverHub;
import cn.dalvotor.commonsdk.advert.OrderQueryManager;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.dialog.ProgressDialogManager;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.control.CommonSdkImpl;
import cn.dalvotor.control.api.ApiClient;

/**
 * Runs the fusion SDK as the app does: the Application's initGamesApi, then a game activity that calls
 * CommonSdkManger, with the back-end stand-in answering. The SDK keeps its state in singletons, so each test
 * starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class FusionTestBase {
    protected Application app;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    /** Game callbacks as "name:code:result". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Records every game callback. realNameOnFinish has no result text, so only its code is
     * stored.
     */
    protected final CommonSdkCallBack callBack = new CommonSdkCallBack() {
        public void initOnFinish(String r, int c) { events.add("init:" + c + ":" + r); }
        public void exitViewOnFinish(String r, int c) { events.add("exit:" + c + ":" + r); }
        public void loginOnFinish(String r, int c) { events.add("login:" + c + ":" + r); }
        public void logoutOnFinish(String r, int c) { events.add("logout:" + c + ":" + r); }
        public void ReloginOnFinish(String r, int c) { events.add("relogin:" + c + ":" + r); }
        public void chargeOnFinish(String r, int c) { events.add("charge:" + c + ":" + r); }
        public void getAdultOnFinish(String r, int c) { events.add("adult:" + c + ":" + r); }
        public void realNameOnFinish(int c) { events.add("realname:" + c); }
    };

    @Before
    public void startApp() throws Exception {
        // Started first so the resets and initGamesApi below can already reach it.
        BackendServer.start();
        // a fresh manager made here, not null: a report thread still running from an earlier test
        // would otherwise create it with its init handler on that thread's short-lived looper
        resetStatic(CommonSdkManger.class, "instance", new CommonSdkManger());
        // The SDK expects "" and -1 here, not null and 0, for a fresh start.
        resetStatic(CommonSdkImpl.class, "isBan", "");
        resetStatic(CommonSdkImpl.class, "chanleId", -1);
        resetStatic(CommonSdkImpl.class, "mActivity", null);
        resetStatic(AdvertObserverHub.class, "instance", null);
        // The old instance's timer is cancelled before the instance is dropped, or it would go on
        // querying orders into this test.
        OrderQueryManager.getInstance(null).cancelTimer();
        resetStatic(OrderQueryManager.class, "instance", null);
        resetStatic(ApiClient.class, "instance", null);
        resetStatic(ProgressDialogManager.class, "instance", null);
        resetStatic(CommonSdkClientConfigInfo.class, "instance", null);
        CommonBackLoginInfo.getInstance().clear();
        // Channel state lives in statics too and is reset the same way.
        LoginActivity.isCreated = false;
        JoloSDK.releaseJoloSDK();
        app = RuntimeEnvironment.getApplication();
        // what the app's MyApplication.onCreate does
        CommonSdkManger.getInstance().initGamesApi(app);
        // setup() runs create, start and resume, so GameActivity's SDK hooks fire already here.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    /**
     * Works only on static fields. f.set ignores its first argument for a static field, and
     * setAccessible reaches private ones.
     */
    private static void resetStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** initCommonSdk and wait for the game's initOnFinish. */
    protected void initSdk() {
        CommonSdkManger.getInstance().initCommonSdk(activity, new CommonSdkInitInfo(), callBack);
        waitFor(() -> event("init:") != null);
    }

    /** The first game callback whose text starts with the prefix, or null. */
    protected String event(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return null;
    }

    /**
     * SDK worker threads post to the main looper, which Robolectric runs only when idled. So the
     * loop idles it every 20 ms for up to 15 s. The final idle runs whatever the last step queued.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no thread is left inside Looper.loop under a task of the fusion SDK. */
    protected static void waitForSdkLoopsToEnd() {
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(FusionTestBase::inSdkLoop));
    }

    /**
     * The stack runs from the innermost frame outward. Looper.loop is met before the code that
     * called it, so an SDK frame counts only if it lies below a loop frame, meaning the SDK
     * started that loop.
     */
    private static boolean inSdkLoop(StackTraceElement[] stack) {
        boolean loop = false;
        for (StackTraceElement e : stack) {
            String c = e.getClassName();
            loop |= c.equals("android.os.Looper") && e.getMethodName().equals("loop");
            if (loop && (c.startsWith("cn.dalvotor.control.") || c.startsWith("cn.dalvotor.commonsdk."))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for an unknown name, and findViewById then finds no view.
     */
    protected int id(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    protected String dialogText(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(id(idName, "id"))).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The activity the game activity started last, waiting for it. */
    protected Intent nextStarted() {
        final ShadowActivity shadow = shadowOf(activity);
        // A one-element array, because the lambda can capture only effectively final locals.
        final Intent[] found = new Intent[1];
        // getNextStartedActivity removes what it returns, so each call waits for a new start.
        waitFor(() -> (found[0] = shadow.getNextStartedActivity()) != null);
        return found[0];
    }

    /** Signs in on the Jolo sign-in screen that the channel opened; returns its result. */
    protected Intent signIn(Intent loginIntent, String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // Relies on the form's order: name field at index 0, sign-in button at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((Button) form.getChildAt(1)).performClick();
        return shadowOf(login).getResultIntent();
    }

    /** showLoginView (or relogin) has opened the sign-in screen: sign in and hand the result back to the game. */
    protected Intent loginAs(String name) {
        Intent request = nextStarted();
        Intent result = signIn(request, name);
        // Delivered through GameActivity.onActivityResult, which is how the channel receives the
        // sign-in.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }
}
