/*
 * Drives the SDK's game-facing calls on SdkCenterManger inside the Robolectric activity from
 * PlatformTestSupport, and checks the config and session state they leave in DalvotorService's
 * static fields. Init is followed through its callback, the saved init data, the downloaded menu
 * images and the notice dialog. The login, relogin and exit calls are followed to the activity or
 * dialog they open. Most tests call initSdk or signIn first, before reading that static state.
 */
package cn.dalvotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.InitConfig;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.ui.TipsDialog;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.SdCardUtil;

/** The SDK's calls, made through SdkCenterManger as a game makes them. */
@RunWith(RobolectricTestRunner.class)
public class SdkCenterMangerTest extends PlatformTestSupport {

    @Test
    public void initAnswersKeepsTheServerConfigAndShowsTheNotice() {
        List<String> answers = new CopyOnWriteArrayList<>();
        SdkCenterManger.getInstance().init(activity, gameInfo(), (status, msg) -> answers.add(status + " " + msg));
        // Waits until the init data has been saved, so every check below on the answer, the config
        // and the saved copy runs after that point.
        waitFor(() -> !SdCardUtil.readInitData(activity).isEmpty());

        assertEquals("[0 初始化成功]", answers.toString());
        // The static config must carry the menu list and the agreement URL from init, and the
        // saved copy, parsed again, must hold code 0.
        assertEquals(4, DalvotorService.config.getMenuList().size());
        assertEquals("http://api.sdk-main.example/page/xieyi", DalvotorService.config.getXieyiUrl());
        assertEquals(0, InitConfig.parse(SdCardUtil.readInitData(activity)).getCode());
        // The latest dialog shown is expected to be the notice: a TipsDialog that is showing, with
        // the notice title in its title view.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof TipsDialog && notice.isShowing());
        TextView title = notice.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_title"));
        assertEquals("公告", title.getText().toString());
    }

    /** A failed init answer left in the config is not taken for a loaded config. */
    @Test
    public void loadConfigReadsTheSavedConfigAgainAfterAFailedInit() {
        initSdk();
        // Replaces the static config with a parsed reply whose code is 1, so loadConfig must read
        // the saved data again and return code 0 rather than the failed answer.
        DalvotorService.config = InitConfig.parse("{\"code\":1,\"msg\":\"busy\"}");
        assertEquals(0, DalvotorService.loadConfig(activity).getCode());
    }

    @Test
    public void initDownloadsTheMenuIconsThroughDownloadTask() {
        initSdk();
        File icon = SdCardUtil.getCacheFile(1, "http://api.sdk-main.example/static/m1.png");
        File banner = SdCardUtil.getCacheFile(0, "http://api.sdk-main.example/static/banner.png");
        // Waits until both cache files are non-empty, that is, until both downloads have written
        // data.
        waitFor(() -> icon.length() > 0 && banner.length() > 0);
        // without an SD card the cache lookup gives null and the download is skipped, not a crash
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DalvotorService.downloadResources(activity);
    }

    @Test
    public void loginScreenOpensOnAccountLoginAndReloginSwitchesAccount() {
        initSdk();
        SdkCenterManger.getInstance().showloginView(activity, (s, sid, name, uid, msg) -> { });
        // getNextStartedActivity takes the intent off Robolectric's queue, so the relogin intent
        // read later is the next one and not this one again.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertNotNull(screen.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_username")));

        SdkCenterManger.getInstance().showReloginView(activity, (s, sid, name, uid, msg) -> { });
        Intent relogin = shadowOf(activity).getNextStartedActivity();
        // Relogin is told apart by the "type" extra, 1 here, with 0 read as the default when the
        // extra is absent.
        assertEquals(1, relogin.getIntExtra("type", 0));
        // Both intents must build a LoginActivity whose account-login layout holds the username
        // field.
        screen = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertNotNull(screen.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_username")));
    }

    @Test
    public void exitDialogConfirmAnswersCodeZero() {
        List<String> answers = new CopyOnWriteArrayList<>();
        SdkCenterManger.getInstance().showExitView(activity, (channel, code) -> answers.add(channel + code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the action button must call back exactly once, with the two values joined
        // printing as 0, and must close the dialog.
        dialog.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_action")).performClick();
        assertEquals("[0]", answers.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smallCallsDoWhatTheirCodeDoes() throws Exception {
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        sdk.initPluginInApplication(activity.getApplicationContext());
        // setDebuggable(true) must switch the static Logger.DEBUG flag on.
        sdk.setDebuggable(true);
        assertTrue(Logger.DEBUG);
        // Nothing has been initialised or signed in yet, so the test expects the signed-out
        // results: empty uid, age 0, not real-name, and a toast from the charge view in place of
        // the charge screen.
        assertEquals("", sdk.getUid());
        assertEquals(0, sdk.getUserAge());
        assertFalse(sdk.isRealName());
        sdk.showChargeView(activity, new DalvotorPayInfo());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        initSdk();
        signIn("roleplayer");
        RoleData role = new RoleData();
        role.roleId = "r1";
        // Each role call must leave the RoleData it was given in DalvotorService.roleData, with
        // the login role replacing the created one.
        sdk.sendExtendDataRoleCreate(activity, role);
        assertEquals(role, DalvotorService.roleData);
        RoleData login = new RoleData();
        sdk.submitExtendDataRoleLogin(activity, login);
        assertEquals(login, DalvotorService.roleData);
        // After sign-in the uid is the session's oldId, and the new account still reads as not
        // real-name verified.
        assertEquals(DalvotorService.currentSession.oldId, sdk.getUid());
        assertFalse(sdk.isRealName());

        // DoRelease must clear the ready flag and the session. Over the whole test, the backend
        // must have seen exactly one register request.
        sdk.onStop(activity);
        sdk.DoRelease(activity);
        assertFalse(DalvotorService.sdkReady);
        assertNull(DalvotorService.currentSession);
        assertEquals(1, BackendServer.received("user", "register"));
    }

    /** The logo fades in over the game and the game is called back once, after it. */
    @Test
    public void animationShowsTheLogoThenCallsBackOnceAndRemovesIt() {
        // The logo is expected to be appended as the last child of the content view, so the child
        // count taken first is also its index.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        List<String> finished = new CopyOnWriteArrayList<>();
        SdkCenterManger.getInstance().animation(activity, () -> finished.add("done"));
        assertEquals(before + 1, content.getChildCount());
        ImageView logo = (ImageView) content.getChildAt(before);
        assertNotNull(logo.getDrawable());
        assertTrue(finished.isEmpty());

        // Idling the main looper for 1600 ms runs the work the animation posted within that time.
        // By then it must have called back once and removed the logo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("[done]", finished.toString());
        assertEquals(before, content.getChildCount());
    }
}
