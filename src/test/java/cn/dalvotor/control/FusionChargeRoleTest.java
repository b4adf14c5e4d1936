/*
 * Exercises the charge and role-data calls of CommonSdkManger against BackendServer, each test
 * starting from a session signed in through the Jolo channel. A charge creates an order on the
 * server, then opens either the channel's PayActivity or, with cut pay on, the H5 page. An amount
 * under 100, a missing session or a server refusal stops it with a toast. Role reports go to the
 * role endpoints, and the server ends with one record for the user's role.
 */
package cn.dalvotor.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;
import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.FusionTestBase;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.DalvotorActivity;
import com.jolo.account.activity.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The charge and role data jobs, and the charge rules. */
public class FusionChargeRoleTest extends FusionTestBase {

    /**
     * Returns the user id the SDK stored after the server verified the sign-in, for tests that
     * query the server by user.
     */
    private String signedIn(String name) {
        initSdk();
        CommonSdkManger.getInstance().showLoginView(activity, null);
        loginAs(name);
        waitFor(() -> event("login:0:") != null);
        return CommonBackLoginInfo.getInstance().userId;
    }

    /**
     * Only the amount varies between tests: 600 passes the minimum and 99 falls below it.
     */
    private static CommonSdkChargeInfo charge(int amount) {
        CommonSdkChargeInfo info = new CommonSdkChargeInfo();
        info.setAmount(amount);
        info.setProductId("p6");
        info.setProductName("元宝");
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setCallBackInfo("cp-1");
        return info;
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chargeCreatesTheOrderAndOpensTheChannelPayScreen() {
        signedIn("alice");
        CommonSdkManger.getInstance().showChargeView(activity, charge(600));
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String orderId = BackendServer.lastOrderId();
        // The pay screen's order extra must carry the id the server just created, and the manager
        // must report the same id.
        assertTrue(pay.getStringExtra("order").contains(orderId));
        assertFalse(pay.getStringExtra("sign").isEmpty());
        assertEquals(orderId, CommonSdkManger.getInstance().getOrderId());
    }

    @Test
    public void cutPayOpensTheH5PayPageOnTheOrderUrl() {
        signedIn("erin");
        // Set after sign-in, so that only the charge request sees cut pay.
        BackendServer.setCutPay(true);
        CommonSdkManger.getInstance().showChargeView(activity, charge(600));
        Intent page = nextStarted();
        assertEquals(DalvotorActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url.startsWith(ApiUrls.H5_ORDER_CREATE_URL));
        assertTrue(url.contains(BackendServer.lastOrderId()));
    }

    @Test
    public void chargeUnder100IsRefused() {
        signedIn("dora");
        CommonSdkManger.getInstance().showChargeView(activity, charge(99));
        // Read without waiting: 99 is below 100, so the refusal is immediate and no order/create
        // request reaches the server.
        assertEquals("最小充值金额为1元！~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BackendServer.received("order", "create"));
    }

    @Test
    public void chargeWithoutSignedInUserShowsItsMessage() {
        initSdk();
        CommonSdkManger.getInstance().showChargeView(activity, charge(600));
        // With init done but no login, the charge stops before any order request is sent.
        waitForToast("用户信息过期，请重新登录");
        assertEquals(0, BackendServer.received("order", "create"));
    }

    @Test
    public void orderRefusedByTheServerShowsTheServerMessage() {
        signedIn("bob");
        // Restarting clears the server's users while the SDK keeps its session, so the order
        // request is refused and the server's message shows as a toast.
        BackendServer.stop(); // the server forgets its users
        BackendServer.start();
        CommonSdkManger.getInstance().showChargeView(activity, charge(600));
        waitForToast("用户未登录");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void roleDataReachesTheServerForTheSignedInUser() {
        String userId = signedIn("carol");
        CommonSdkExtendData role = new CommonSdkExtendData();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServceId("s1");
        role.setServceName("one");
        role.setRoleLevel("1");
        role.setRoleCTime("1700000000");
        CommonSdkManger.getInstance().sendExtendDataRoleCreate(activity, role);
        // A role-create call also counts as a role/login request; sendExtendData then raises that
        // count to 2.
        waitFor(() -> BackendServer.received("role", "login") == 1);
        CommonSdkManger.getInstance().sendExtendData(activity, role);
        waitFor(() -> BackendServer.received("role", "login") == 2);
        role.setRoleLevel("2");
        CommonSdkManger.getInstance().sendExtendDataRoleLevelUpdate(activity, role);
        waitFor(() -> BackendServer.roles(userId).toString().contains("level_update"));
        List<String> roles = BackendServer.roles(userId);
        // The level update changes the level in the single stored record rather than adding a new
        // one.
        assertEquals(1, roles.size());
        assertTrue(roles.get(0).contains("\"role_level\":\"2\""));
        assertEquals(1, BackendServer.received("role", "create"));
        // Lets SDK looper threads started by these reports end before the next test resets the
        // singletons.
        waitForSdkLoopsToEnd();
    }
}
