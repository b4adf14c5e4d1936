/*
 * Runs the whole game client under Robolectric against a local BackendServer and calls
 * JsBridge.commonNativeMethod the way the page's script would, naming each job by a string id ("1"
 * sign-in, "2" pay, "3" role data, "4" logout, "5", "7" exit, others toasted). Before each test,
 * freshProcess resets the static singletons and flags that a new process would start without. The
 * server is then started, AppDriver launches the app from its launcher entry, and the test waits
 * until the channel init has set JoloSDK.appId. Answers to the page are read from the last
 * JavaScript run on the WebView, a JSON object wrapped in "javascript:jsBridge(...)". Sign-in goes
 * through the stub LoginActivity: the request started for result is found, its screen is built, a
 * name is typed and the result is delivered back to the activity.
 */
package com.dalvotor.gameclient;

import static com.dalvotor.gameclient.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import backend.BackendServer;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.WelcomeAcitivity;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.util.SpUtils;

import com.dalvotor.commonsdk_platformsdk.components.JsBridge;
import com.dalvotor.utils.PhoneInfoUtil;
import com.jolo.account.activity.LoginActivity;
import com.jolo.account.activity.PayActivity;
import com.jolo.sdk.JoloSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;

/** The game page's jobs, each from the app's start, called on the bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Role fields shared by pay and role-data requests, without braces so callers can splice them
     * into a larger JSON object.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"1\",\"serverName\":\"S1\",\"roleLevel\":\"1\"";
    private MainActivity activity;
    private JsBridge bridge;

    @Before
    public void start() throws Exception {
        // Also run before start, so the first test begins from the same reset state as the later
        // ones.
        freshProcess();
        BackendServer.start();
        activity = AppDriver.launch();
        bridge = MainActivity.jsBridge;
        // the channel's init (after the OAID answer and the server's init) has reached the Jolo SDK
        await(() -> JoloSDK.appId);
    }

    @After
    public void freshProcess() throws Exception {
        // The facade is made anew here on the main thread, never left null: an earlier test's report tasks still
        // call CommonSdkManger.getInstance() on worker threads, and one made there binds its init handler to a
        // worker's Looper that never loops, so the next start's init would stall.
        setSingleton(CommonSdkManger.class, new CommonSdkManger());
        // Only the facade gets a new instance; the bridge's static instance is left null and start
        // reads the new one from MainActivity.jsBridge after launch.
        setSingleton(JsBridge.class, null);
        // These statics outlive an activity in the one test JVM, so each test starts signed out,
        // with no stored login and no sign-in screen marked open.
        MainActivity.relogined = false;
        CommonBackLoginInfo.getInstance().clear();
        JoloSDK.releaseJoloSDK();
        LoginActivity.isCreated = false;
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after the whole class, while start() calls BackendServer.start() before
        // each test.
        BackendServer.stop();
    }

    /**
     * Sets every static field of owner whose declared type is owner itself, whatever its name;
     * with two such fields both get the value, with none nothing changes.
     */
    private static void setSingleton(Class<?> owner, Object value) throws IllegalAccessException {
        for (Field field : owner.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == owner) {
                field.setAccessible(true);
                field.set(null, value);
            }
        }
    }

    @Test
    public void startLoadsGamePageWithBridgeAndShowsSdkNotice() throws Exception {
        // Only the prefix is checked, so anything after the page path does not matter.
        assertTrue(shadowOf(MainActivity.webView).getLastLoadedUrl().startsWith("http://sdk-api.example/game/index.html"));
        assertEquals(bridge, shadowOf(MainActivity.webView).getJavascriptInterface("dalvotorWebview"));
        assertEquals("1001", SpUtils.getStringValue(activity, "key_channelid"));
        assertEquals("12345", JoloSDK.appId);
        // noticeText gathers the text of every dialog still showing, so the wait ends once the SDK
        // notice is up with this text.
        await(() -> noticeText().contains("欢迎来到游戏") ? true : null);
    }

    @Test
    public void loginAnswersPageWithLoginDataAndToken() throws Exception {
        signIn("alice");
        // Moving the clock on a second runs delayed main-thread tasks before the last JavaScript
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String js = shadowOf(MainActivity.webView).getLastEvaluatedJavascript();
        // Strips the "javascript:jsBridge(" prefix and the closing parenthesis, so
        // "javascript:jsBridge({...})" leaves "{...}" to parse.
        JSONObject answer = new JSONObject(js.substring("javascript:jsBridge(".length(), js.length() - 1));
        assertEquals("login-token", answer.getString("token"));
        // The callback field carries the job id of the request it answers, "1" for sign-in.
        assertEquals("1", answer.getString("callback"));
        // param is a JSON string inside the answer, so it is parsed a second time.
        assertEquals(CommonBackLoginInfo.getInstance().userId, new JSONObject(answer.getString("param")).getString("user_id"));
    }

    @Test
    public void payCreatesServerOrderAndOpensUnpaidChannelPayScreen() throws Exception {
        signIn("bob");
        bridge.commonNativeMethod("2", "{\"amount\":600,\"productName\":\"60 gems\",\"cpProductId\":\"p6\"," + ROLE + "}", "pay-token");
        ShadowActivity.IntentForResult pay = startedForResult(PayActivity.class);
        // The pay screen is expected with request code 103, as the sign-in screen is with 102.
        assertEquals(103, pay.requestCode);
        JSONObject order = new JSONObject(pay.intent.getStringExtra("order"));
        // Ties the pay screen to the order the backend created last.
        assertEquals(BackendServer.lastOrderId(), order.getString("game_order_id"));
        assertEquals("600", order.getString("amount"));
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        // Back on the stub pay screen cancels, as nothing is paid.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void channelPayResultReachesPageWithPayTokenAndOrder() throws Exception {
        signIn("frank");
        String pay = "{\"amount\":600,\"productName\":\"60 gems\",\"cpProductId\":\"p6\"," + ROLE + "}";
        bridge.commonNativeMethod("2", pay, "pay-token");
        startedForResult(PayActivity.class);
        // Calls the activity's SDK callback directly, standing for the channel's report that
        // paying has finished.
        activity.sdkCallBack.chargeOnFinish("", 0);
        // Runs what the callback posted to the main thread before the last JavaScript is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(MainActivity.webView).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring("javascript:jsBridge(".length(), js.length() - 1));
        assertEquals("pay-token", answer.getString("token"));
        assertEquals("2", answer.getString("callback"));
        // The answer's param must be the exact JSON the page sent, and its token the one given
        // with the pay request.
        assertEquals(pay, answer.getString("param"));
        assertEquals(BackendServer.lastOrderId(), answer.getString("orderId"));
    }

    @Test
    public void payUnderOneYuanIsRefused() throws Exception {
        signIn("carol");
        // 99 is refused while 600 is accepted in the other pay tests; the toast names a one yuan
        // minimum.
        bridge.commonNativeMethod("2", "{\"amount\":99,\"productName\":\"gem\"," + ROLE + "}", "pay-token");
        assertEquals("最小充值金额为1元！~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutSignInGetsSdkMessage() throws Exception {
        // Counted first, so the final check shows no order was created for a signed-out user.
        int orders = BackendServer.received("order", "create");
        bridge.commonNativeMethod("2", "{\"amount\":600,\"productName\":\"60 gems\"," + ROLE + "}", "pay-token");
        // Awaited, since the message may come from a later main-thread task rather than from the
        // call itself.
        await(() -> "用户信息过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(orders, BackendServer.received("order", "create"));
    }

    @Test
    public void roleDataReachesServerRoleCreateLoginAndLevelUpdate() throws Exception {
        signIn("dave");
        int create = BackendServer.received("role", "create");
        int login = BackendServer.received("role", "login");
        int level = BackendServer.received("role", "level_update");
        // Sends dataType 2, 3 and 4 once each; the wait then needs all three role counters on the
        // server to grow.
        for (int type = 2; type <= 4; type++) {
            bridge.commonNativeMethod("3", "{\"dataType\":" + type + "," + ROLE + "}", "");
        }
        await(() -> BackendServer.received("role", "create") > create && BackendServer.received("role", "login") > login
                && BackendServer.received("role", "level_update") > level ? true : null);
        // Looked up by the signed-in user's id, so the role must be stored under that user.
        assertTrue(BackendServer.roles(CommonBackLoginInfo.getInstance().userId).toString().contains("r1"));
    }

    @Test
    public void logoutReloadsPageAndNextLoginIsRelogin() throws Exception {
        signIn("erin");
        bridge.commonNativeMethod("4", "", "logout-token");
        // Checked straight after logout, before the reload finishes; the wait below needs the page
        // visible again.
        assertEquals(View.INVISIBLE, MainActivity.webView.getVisibility());
        assertTrue(MainActivity.relogined);
        assertNull(CommonBackLoginInfo.getInstance().userId);
        await(() -> MainActivity.webView.getVisibility() == View.VISIBLE ? true : null);
        bridge.commonNativeMethod("1", "", "login-token");
        // After logout, a new sign-in request opens the sign-in screen again with code 102.
        assertEquals(102, startedForResult(LoginActivity.class).requestCode);
    }

    @Test
    public void immersiveLeavesPageAsItIsAndUnknownIdIsToasted() throws Exception {
        // Job "5" neither hides the page nor starts any activity.
        bridge.commonNativeMethod("5", "", "");
        assertEquals(View.VISIBLE, MainActivity.webView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        bridge.commonNativeMethod("9", "", "");
        // An unknown id is shown as a toast of the id itself.
        assertEquals("9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitFinishesAndEndsProcess() {
        // Kept so the finally block can put it back and later tests run without the test manager.
        SecurityManager previous = System.getSecurityManager();
        // Every permission is allowed, but System.exit turns into a SecurityException carrying the
        // status, so the test survives and can read "exit 0".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            bridge.commonNativeMethod("7", "", "");
            // Reached only if the call returns without trying to exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Since the exit threw, isFinishing can be true here only if finish() ran before
        // System.exit was called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastAndPhoneParam() throws Exception {
        bridge.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        JSONObject phone = new JSONObject(bridge.getPhoneParam());
        assertEquals(Build.BRAND, phone.getString("brand"));
        assertEquals(Build.VERSION.RELEASE, phone.getString("os_version"));
        // Two numbers joined by a literal asterisk, such as 320*480.
        assertTrue(phone.getString("screen").matches("\\d+\\*\\d+"));
        assertTrue(phone.getString("imei").length() > 0);
    }

    @Test
    public void backKeyShowsExitDialog() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void refusedLoginShowsOverlayWhoseTapOpensRelogin() throws Exception {
        bridge.commonNativeMethod("1", "", "login-token");
        // The result is held back so the account can be blocked on the server before the activity
        // gets it.
        Intent data = enterName(startedForResult(LoginActivity.class), "mallory");
        BackendServer.blockAccount(data.getStringExtra("user_id"));
        deliver(data);
        // The root is the content frame's first child, and the overlay is taken as its last child,
        // the view drawn on top.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View overlay = root.getChildAt(root.getChildCount() - 1);
        await(() -> overlay.getVisibility() == View.VISIBLE ? true : null);
        overlay.performClick();
        assertEquals(102, startedForResult(LoginActivity.class).requestCode);
    }

    @Test
    public void splashStartsTheActivityNamedInManifest() {
        // Writes meta-data into the installed package's info so that the new SplashActivity reads
        // this target.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo
                .metaData.putString("dalvotor_MainActivity", WelcomeAcitivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms of looper time lets the splash's delayed start run, the same interval
        // AppDriver.launch uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(WelcomeAcitivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileNetOn3gIsReportedAs3g() {
        // A connected UMTS mobile network, which getNet must report as "1".
        NetworkInfo umts = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the per-type and the active network info are set, so either lookup sees the UMTS
        // network.
        shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, umts);
        shadowOf(conn).setActiveNetworkInfo(umts);
        assertEquals("1", PhoneInfoUtil.getNet(activity));
    }

    /**
     * The last sign-in request; deliver needs its intent to route the result to the activity.
     */
    private ShadowActivity.IntentForResult lastLogin;

    private void signIn(String name) throws Exception {
        bridge.commonNativeMethod("1", "", "login-token");
        deliver(enterName(startedForResult(LoginActivity.class), name));
        // Done once MainActivity.uid is no longer empty.
        await(() -> MainActivity.uid.isEmpty() ? null : true);
    }

    /** Types the name on the sign-in screen and returns its answer. */
    private Intent enterName(ShadowActivity.IntentForResult screen, String name) {
        lastLogin = screen;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, screen.intent).setup().get();
        find(login.getWindow().getDecorView(), EditText.class).setText(name);
        find(login.getWindow().getDecorView(), Button.class).performClick();
        // Fails here on an empty name, as the stub screen then shows a message and stays open
        // without a result.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return shadowOf(login).getResultIntent();
    }

    private void deliver(Intent data) {
        // receiveResult matches the result to its request by this intent.
        shadowOf(activity).receiveResult(lastLogin.intent, Activity.RESULT_OK, data);
    }

    private ShadowActivity.IntentForResult startedForResult(Class<?> screen) throws InterruptedException {
        return await(() -> {
            // Started activities for other screens are dropped from the queue until one for screen
            // is found; null keeps await polling.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            while (next != null && !next.intent.getComponent().getClassName().equals(screen.getName())) {
                next = shadowOf(activity).getNextStartedActivityForResult();
            }
            return next;
        });
    }

    private static String noticeText() {
        StringBuilder out = new StringBuilder();
        // getShownDialogs also lists dialogs shown earlier, so only those still showing are read.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append(AppDriver.texts(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
