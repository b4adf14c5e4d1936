/*
 * Opens LoginActivity the way SdkCenterManger.showloginView or showReloginView starts it, building
 * the activity from the queued intent. The views are then driven by resource name: typing into
 * fields, clicking buttons, and switching views by passing onClick a tagged View. Each server
 * round trip is measured with BackendServer.received counts taken before and after. Each visible
 * outcome is the toast that a click produces. Kept accounts come from signing in and waiting for
 * the account properties file on external storage.
 */
package cn.dalvotor.sdk.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.LoginActivity;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.util.ResourceUtil;

/**
 * The login screens, opened by SdkCenterManger as a game opens them. Every answer the server
 * accepts is opened by BaseStackView.decryptResponseResult, which reads the hidden key getString(""), so
 * each accepted login/register/code/real-name answer ends there (noted in each test).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest extends PlatformTestSupport {

    /**
     * Counts calls of the login callbacks passed in open; tests assert it stays 0.
     */
    private int logins;

    @Before
    public void setUpLogin() {
        // External storage is reported mounted for every test, since keptOnDevice waits for a file
        // under getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        initSdk();
    }

    private LoginActivity open(boolean relogin) {
        if (relogin) {
            SdkCenterManger.getInstance().showReloginView(activity, (s, sid, name, uid, msg) -> logins++);
        } else {
            SdkCenterManger.getInstance().showloginView(activity, (s, sid, name, uid, msg) -> logins++);
        }
        // The intent started by the SdkCenterManger call is taken off the queue and used to build
        // LoginActivity through its full setup lifecycle.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static View view(Activity a, String id) {
        // findViewById returns null when no view in the current layout carries the id, which the
        // assertNotNull view-switch checks rely on.
        return a.findViewById(ResourceUtil.getResourceId(a, "id", id));
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Clicks and returns the toast it leads to. */
    private static String clickForToast(Activity a, String id) {
        // The toast count is read before the click, so the wait ends only on a toast shown after
        // it, even when that toast's text equals an earlier one.
        int shown = ShadowToast.shownToastCount();
        view(a, id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void dispatch(LoginActivity a, int tag) {
        // A bare View carrying only a tag is enough, because onClick is handed it directly. The
        // tag decides which view the activity switches to, as the assertions after each dispatch
        // show.
        View v = new View(a);
        v.setTag(tag);
        a.onClick(v);
    }

    private void keptOnDevice(String user) throws Exception {
        signIn(user);
        // The file lives in a folder named after the package on external storage; its existence
        // marks the account as kept.
        File kept = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/dalvotor_user_info.properties");
        waitFor(kept::exists);
    }

    @Test
    public void accountLoginRefusesWrongPasswordOffersKeptAccountsAndStopsAtTheHiddenKey() throws Exception {
        keptOnDevice("kept01");
        LoginActivity screen = open(false);
        // The username field is filled from the kept account as soon as the screen opens.
        assertEquals("kept01", ((TextView) view(screen, "dalvotor_login_account_username")).getText().toString());

        view(screen, "dalvotor_login_account_select").performClick();
        // The select button shows a popup window whose content is the account ListView. The first
        // row is built straight from its adapter.
        ListView list = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("kept01 (经常登录)", ((TextView) view(screen, row, "dalvotor_login_select_account_username")).getText().toString());
        // Clearing the field first means the restored name proves the item click filled it.
        type(screen, "dalvotor_login_account_username", "");
        list.performItemClick(row, 0, 0);
        assertEquals("kept01", ((TextView) view(screen, "dalvotor_login_account_username")).getText().toString());

        int sent = BackendServer.received("user", "login");
        type(screen, "dalvotor_login_account_password", "");
        assertEquals("", clickForToast(screen, "dalvotor_login_account_game_login"));
        // The login count is unchanged, so an empty password is refused on the client without a
        // request.
        assertEquals(sent, BackendServer.received("user", "login"));

        type(screen, "dalvotor_login_account_password", "wrong99");
        // A wrong password is sent, and the server refuses it with 密码错误.
        assertEquals("密码错误", clickForToast(screen, "dalvotor_login_account_game_login"));

        // The right password is accepted; the client's handling stops at decryptResponseResult's hidden key.
        type(screen, "dalvotor_login_account_password", "secret1");
        assertEquals(", ", clickForToast(screen, "dalvotor_login_account_game_login"));
        // Two requests in all, for the wrong and the right password; the empty one never left the
        // device.
        assertEquals(sent + 2, BackendServer.received("user", "login"));
        assertEquals(0, logins);
    }

    /**
     * Overload that searches inside a given root, used for list rows that are not part of the
     * activity's layout.
     */
    private static View view(Activity a, View root, String id) {
        return root.findViewById(ResourceUtil.getResourceId(a, "id", id));
    }

    @Test
    public void accountRegisterAndRealNameRegisterReachTheServer() {
        int sent = BackendServer.received("user", "register");
        LoginActivity screen = open(false);
        view(screen, "dalvotor_login_account_register").performClick();
        type(screen, "dalvotor_register_account_username", "12345");
        type(screen, "dalvotor_register_account_password", "secret1");
        assertEquals("", clickForToast(screen, "dalvotor_register_account_register"));
        // The unchanged count shows the name 12345 is refused on the client.
        assertEquals(sent, BackendServer.received("user", "register"));

        // Accepted, then stopped at the hidden key; the same name a second time is refused.
        type(screen, "dalvotor_register_account_username", "newbie01");
        assertEquals(", ", clickForToast(screen, "dalvotor_register_account_register"));
        // The same name a second time gets the server's already-registered message, which also
        // shows the first attempt was stored.
        assertEquals("该账号已被注册", clickForToast(screen, "dalvotor_register_account_register"));

        // Tag 15 switches to the real-name account register view.
        dispatch(screen, 15);
        type(screen, "dalvotor_register_real_name_account_username", "newbie02");
        type(screen, "dalvotor_register_real_name_account_password", "secret1");
        type(screen, "dalvotor_register_real_name", "张三");
        type(screen, "dalvotor_register_real_name_id_number", "123");
        // The id number 123 is refused before sending; the long one below is sent and accepted.
        assertEquals("", clickForToast(screen, "dalvotor_register_real_name_account_register"));
        type(screen, "dalvotor_register_real_name_id_number", "110105199001011232");
        assertEquals(", ", clickForToast(screen, "dalvotor_register_real_name_account_register"));
        // Three register requests: newbie01 twice and newbie02 once.
        assertEquals(sent + 3, BackendServer.received("user", "register"));
    }

    @Test
    public void phoneViewsGetTheirCodeAndAWrongCodeGetsTheServersMessage() {
        // The send_code counter is read with an empty second key, the same way it is read again at
        // the end.
        int sent = BackendServer.received("send_code", "");
        LoginActivity screen = open(false);
        view(screen, "dalvotor_login_account_phone_login").performClick();
        type(screen, "dalvotor_login_phone_number", "13800000009");
        // Asking for a code on the login view with an unregistered number returns the server's
        // failure text.
        assertEquals("发送验证码失败, 该手机号未注册", clickForToast(screen, "dalvotor_login_phone_get_code"));

        // The stand-in issues the code; its code_sign stays unread behind the hidden key.
        view(screen, "dalvotor_login_phone_phone_register").performClick();
        type(screen, "dalvotor_register_phone_number", "13800000001");
        assertEquals("发送验证码失败, ", clickForToast(screen, "dalvotor_register_phone_get_code"));
        // BackendServer holds a code for the number afterwards, so the register view's request
        // reached it.
        assertNotNull(BackendServer.lastSmsCode("13800000001"));
        type(screen, "dalvotor_register_phone_code", "000000");
        // 000000 is refused by the server with 验证码错误.
        assertEquals("验证码错误", clickForToast(screen, "dalvotor_register_phone_register"));

        // Tag 16 switches to the real-name phone register view.
        dispatch(screen, 16);
        type(screen, "dalvotor_register_real_name_phone_number", "13800000002");
        // This toast is not checked; the request counts toward the final total.
        clickForToast(screen, "dalvotor_register_real_name_phone_get_code");
        type(screen, "dalvotor_register_real_name_phone_code", "000000");
        type(screen, "dalvotor_register_real_name", "张三");
        type(screen, "dalvotor_register_real_name_id_number", "110105199001011232");
        assertEquals("验证码错误", clickForToast(screen, "dalvotor_register_real_name_phone_register"));
        // Three code requests, one for each get_code click.
        assertEquals(sent + 3, BackendServer.received("send_code", ""));
    }

    @Test
    public void realNameAddSendsNameAndIdNumber() throws Exception {
        keptOnDevice("real01");
        LoginActivity screen = open(false);
        int sent = BackendServer.received("user", "real_name");
        // Tag 19 opens the view holding the real-name add fields.
        dispatch(screen, 19);
        type(screen, "dalvotor_real_name_add_name", "张三");
        type(screen, "dalvotor_real_name_add_id_number", "123");
        assertEquals("", clickForToast(screen, "dalvotor_real_name_add_commit"));
        assertEquals(sent, BackendServer.received("user", "real_name"));

        // Kept by the server; the answer stops at the hidden key.
        type(screen, "dalvotor_real_name_add_id_number", "110105199001011232");
        assertEquals("实名验证失败, ", clickForToast(screen, "dalvotor_real_name_add_commit"));
        // One request is counted: the attempt with 123 never reached the server.
        assertEquals(sent + 1, BackendServer.received("user", "real_name"));
    }

    @Test
    public void linksSwitchViewsAndOpenTheirPages() {
        LoginActivity screen = open(false);
        view(screen, "dalvotor_login_account_register").performClick();
        view(screen, "dalvotor_register_account_login").performClick();
        view(screen, "dalvotor_login_account_phone_login").performClick();
        view(screen, "dalvotor_login_phone_phone_register").performClick();
        // Each link replaces the visible view, and finding the new view's fields shows the switch
        // happened.
        assertNotNull(view(screen, "dalvotor_register_phone_number"));
        view(screen, "dalvotor_register_phone_login").performClick();
        view(screen, "dalvotor_login_phone_account_login").performClick();
        assertNotNull(view(screen, "dalvotor_login_account_username"));
        dispatch(screen, 15);
        assertNotNull(view(screen, "dalvotor_register_real_name_account_username"));
        dispatch(screen, 16);
        assertNotNull(view(screen, "dalvotor_register_real_name_phone_number"));

        // The help and forget links show their page URL in a toast, while the agreement links
        // start WebviewPageActivity with webview_url set.
        assertEquals("http://api.sdk-main.example/page/help", clickForToast(screen, "dalvotor_register_real_name_help"));
        view(screen, "dalvotor_register_real_name_agreement").performClick();
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://api.sdk-main.example/page/privacy", privacy.getStringExtra("webview_url"));
        view(screen, "dalvotor_register_real_name_phone_login").performClick();
        view(screen, "dalvotor_login_phone_account_login").performClick();
        view(screen, "dalvotor_login_account_agreement").performClick();
        assertEquals("http://api.sdk-main.example/page/xieyi", shadowOf(screen).getNextStartedActivity().getStringExtra("webview_url"));
        assertEquals("http://api.sdk-main.example/page/forget", clickForToast(screen, "dalvotor_login_account_forget"));
    }

    @Test
    public void switchAccountShowsTheKeptAccountAndAutoLoginSignsItIn() throws Exception {
        keptOnDevice("switch01");
        LoginActivity screen = open(true);
        // Relogin also fills the username from the kept account.
        assertEquals("switch01", ((TextView) view(screen, "dalvotor_login_account_username")).getText().toString());

        int sent = BackendServer.received("user", "login");
        // Auto login: LoginActivity with a kept session and no "type" (no SdkCenterManger call starts it so).
        LoginActivity auto = Robolectric.buildActivity(LoginActivity.class, new Intent(activity, LoginActivity.class)).setup().get();
        // The auto-login view shows the kept account name.
        assertEquals("switch01", ((TextView) view(auto, "dalvotor_login_auto_account")).getText().toString());
        // Advancing the main looper by 2 s lets the auto login start; the request is then waited
        // for by count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> BackendServer.received("user", "login") == sent + 1);
        // sdkReady stays false even though the login request was sent.
        assertFalse(DalvotorService.sdkReady);

        LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class, new Intent(activity, LoginActivity.class)).setup().get();
        // Pressing switch before the looper advances brings up the account login view. Advancing 3
        // s afterwards sends no further login request.
        view(cancelled, "dalvotor_login_auto_switch").performClick();
        assertNotNull(view(cancelled, "dalvotor_login_account_username"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(sent + 1, BackendServer.received("user", "login"));
        assertEquals(0, logins);
    }
}
