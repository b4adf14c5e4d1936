/*
 * Checks the sign-in path end to end. The Jolo sign-in screen's result goes back through
 * GameActivity.onActivityResult, BackendServer verifies it, and the game's loginOnFinish gets
 * either a JSON result or a failure. The tests also cover a blocked account, relogin and logout.
 */
package cn.dalvotor.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;

public class LoginTest extends FusionTestBase {

    /**
     * Waits for the first event with the prefix and parses the rest as JSON. For "login:0:{...}"
     * that is the object after the prefix.
     */
    private JSONObject loginResult(String prefix) throws Exception {
        waitFor(() -> event(prefix) != null);
        String e = event(prefix);
        return new JSONObject(e.substring(prefix.length()));
    }

    @Test
    public void loginIsVerifiedByTheServerAndReachesTheGame() throws Exception {
        initSdk();
        CommonSdkManger.getInstance().showLoginView(activity, null);
        loginAs("alice");

        JSONObject json = loginResult("login:0:");
        String userId = CommonBackLoginInfo.getInstance().userId;
        assertEquals(userId, json.getString("userId"));
        assertEquals(userId, json.getString("user_id"));
        // is_register is "1" on a user's first verified sign-in; the relogin test expects "0" for
        // the same user.
        assertEquals("1", json.getString("is_register"));
        assertEquals(CommonSdkManger.getInstance().getChanleId(activity), json.getInt("platformChanleId"));
        assertEquals(userId, CommonSdkManger.getInstance().getCurrentUserId(activity));
        waitForSdkLoopsToEnd();
    }

    @Test
    public void refusedVerificationEndsInLoginFailure() {
        initSdk();
        CommonSdkManger.getInstance().showLoginView(activity, null);
        Intent request = nextStarted();
        Intent result = signIn(request, "mallory");
        // The account is blocked after the channel signed in but before the result is handed back,
        // so only the server's verification refuses it.
        BackendServer.blockAccount(result.getStringExtra("user_id"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);

        waitFor(() -> event("login:") != null);
        assertEquals("login:-1:登录失败", event("login:"));
        waitFor(() -> "该账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId));
    }

    @Test
    public void reloginSignsInAgainAndLogoutEndsTheSession() throws Exception {
        initSdk();
        CommonSdkManger.getInstance().showLoginView(activity, null);
        loginAs("bob");
        String first = loginResult("login:0:").getString("user_id");
        // Cleared so that loginResult finds the relogin's event rather than the first one.
        events.clear();

        CommonSdkManger.getInstance().showReLogionView(activity, null);
        loginAs("bob");
        JSONObject again = loginResult("login:0:");
        assertEquals(first, again.getString("user_id"));
        assertEquals("0", again.getString("is_register"));

        CommonSdkManger.getInstance().logOut(activity);
        // Checked without waiting, so logOut has already called logoutOnFinish by the time it
        // returns.
        assertEquals("logout:0:注销成功", event("logout:"));
        assertTrue(TextUtils.isEmpty(CommonSdkManger.getInstance().getCurrentUserId(activity)));
    }
}
