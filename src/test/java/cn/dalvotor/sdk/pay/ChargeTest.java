/*
 * Signs in a fresh player with the charge-limit and real-name modes set in BackendServer's
 * platform config, then calls showChargeView with a fixed order of 6. It checks which outcome
 * follows: the pay activity and its page, a BaseHintDialog whose buttons start AccountActivity
 * pages, or a toast. The helpers share state: players gives each sign-in a new name, and
 * chargeHint compares against the dialog that was latest before the call. One test also follows
 * OrderManager's status queries after the order is marked paid.
 */
package cn.dalvotor.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorH5PActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.advert.OrderManager;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.ui.BaseHintDialog;

/** SdkCenterManger.showChargeView, the server's charge check, then the pay page or a hint. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest extends PlatformTestSupport {

    /**
     * Static, so the counter is not tied to a test instance.
     */
    private static int players;

    /** A new player signed in (see PlatformTestSupport.signIn), with the stand-in's limit and real-name modes set. */
    private void signIn(int limitMode, int realNameMode) throws Exception {
        BackendServer.setPlatformConfig("charge_limit_mode", String.valueOf(limitMode));
        BackendServer.setPlatformConfig("charge_real_name_cfg", String.valueOf(realNameMode));
        // The prefix increment runs before concatenation, so the first call signs in payer1.
        signIn("payer" + ++players);
    }

    private DalvotorPayInfo sixYuan() {
        DalvotorPayInfo info = new DalvotorPayInfo();
        // The uid comes from the session the sign-in created, so sixYuan may only be called after
        // signIn.
        info.setUid(DalvotorService.currentSession.oldId);
        // This amount is what the pay page later shows as 6.0.
        info.setAmount(6);
        info.setServerId("1");
        info.setServerName("S1");
        info.setRoleId("r1");
        info.setCallbackInfo("cb");
        info.setCallbackURL("http://netgame.example/notify");
        return info;
    }

    private BaseHintDialog chargeHint() {
        // Capturing the latest dialog first lets the wait tell a new dialog from one left by an
        // earlier charge in the same test. Two tests charge twice.
        Dialog before = ShadowDialog.getLatestDialog();
        SdkCenterManger.getInstance().showChargeView(activity, sixYuan());
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The cast throws ClassCastException if the charge produced any other kind of dialog.
        BaseHintDialog hint = (BaseHintDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        return hint;
    }

    private void assertOpens(int openView) {
        // getNextStartedActivity takes the intent off the queue, which is why tests can afterwards
        // assert that nothing else was started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), page.getComponent().getClassName());
        // Every AccountActivity page these hints open carries page_index 3. open_view is 2 after
        // the limit hints and 1 after the real-name hints.
        assertEquals(3, page.getIntExtra("page_index", 0));
        assertEquals(openView, page.getIntExtra("open_view", 0));
    }

    @Test
    public void chargeOpensThePayPageOnAnUnpaidOrder() throws Exception {
        signIn(0, 0);
        SdkCenterManger.getInstance().showChargeView(activity, sixYuan());
        // peek leaves the intent queued for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DalvotorH5PActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // The URL doubles as the assertion message, so a failure prints it.
        assertTrue(url, url.startsWith("http://pay.sdk-main.example") && url.contains("ct=wap"));

        DalvotorH5PActivity page = Robolectric.buildActivity(DalvotorH5PActivity.class, intent).setup().get();
        // webView is a private field, read by reflection to compare the URL the page loaded with
        // the URL in the intent.
        WebView web = ReflectionHelpers.getField(page, "webView");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // what the page loads: the stand-in's order for 6 yuan, unpaid
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The HTML is the assertion message, so a mismatch prints the whole page alongside the
            // expected order id, amount and unpaid status text.
            assertTrue(html, html.contains(BackendServer.lastOrderId()) && html.contains("6.0") && html.contains("未支付"));
        }
    }

    @Test
    public void limitModeOneAsksForALimitAndOpensTheLimitPage() throws Exception {
        signIn(1, 0);
        BaseHintDialog hint = chargeHint();
        assertEquals("请设置每日充值限额", hint.tvTitleView.getText().toString());
        // One click both dismisses the hint and starts the limit page.
        hint.tvActionView.performClick();
        assertFalse(hint.isShowing());
        assertOpens(2);
    }

    @Test
    public void limitModeTwoLetsThePlayerGoOnOrSetALimit() throws Exception {
        signIn(2, 0);
        BaseHintDialog hint = chargeHint();
        assertEquals("继续充值", hint.bottomLeftView.getText().toString());
        // The left button's label, 继续充值, is checked before it is clicked.
        hint.bottomLeftView.performClick();
        assertFalse(hint.isShowing());
        // "go on" opens the pay page at once
        assertEquals(DalvotorH5PActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the next charge asks again; the earlier "go on" does not count for it, so setting a limit opens only that page
        chargeHint().bottomRightView.performClick();
        assertOpens(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The order query after a charge stops once the order is paid, and its threads end. */
    @Test
    public void orderQueryStopsOncePaidAndItsThreadsEnd() throws Exception {
        signIn(0, 0);
        SdkCenterManger.getInstance().showChargeView(activity, sixYuan());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The pay page URL is requested once, as the pay activity would, before the order id is
        // read.
        new URL(shadowOf(activity).getNextStartedActivity().getStringExtra("url")).openStream().close();
        String order = new JSONObject().put("order_id", BackendServer.lastOrderId()).toString();
        // Clearing the static singleton makes getInstance below build a new OrderManager for this
        // activity, not return one from an earlier test.
        ReflectionHelpers.setStaticField(OrderManager.class, "orderManager", null);
        OrderManager orders = OrderManager.getInstance(activity);
        orders.checkOrder(order);
        orders.checkOrder(order); // a second check replaces the first query timer
        // The putin_log count is taken before the order is paid, so the wait below ends only on a
        // report sent after payment.
        int reports = BackendServer.received("log", "putin_log");
        BackendServer.markPaid(BackendServer.lastOrderId());
        waitFor(() -> BackendServer.received("log", "putin_log") > reports);

        // waitForLoopsToEnd is given the prefix of OrderManager's inner classes, so it checks the
        // threads those classes run.
        waitForLoopsToEnd("advert.OrderManager$");
        // The checkPayStatus count is taken after the threads end and compared again once the wait
        // has passed, so a query still running would raise it.
        int queries = BackendServer.received("order", "checkPayStatus");
        long end = System.currentTimeMillis() + 4000; // longer than the 3 s query period
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(queries, BackendServer.received("order", "checkPayStatus"));
    }

    @Test
    public void realNameModeOneOpensTheRealNamePage() throws Exception {
        signIn(0, 1);
        BaseHintDialog hint = chargeHint();
        assertEquals("填写我的实名信息", hint.tvActionView.getText().toString());
        hint.tvActionView.performClick();
        // The action button leads to the real-name page, open_view 1.
        assertOpens(1);
    }

    @Test
    public void realNameModeTwoGoesBackOrOpensTheRealNamePage() throws Exception {
        signIn(0, 2);
        chargeHint().bottomLeftView.performClick();
        // The left button starts no activity; the right one opens the real-name page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        chargeHint().bottomRightView.performClick();
        assertOpens(1);
    }

    @Test
    public void aMinorIsStoppedWithTheServersMessage() throws Exception {
        signIn(0, 0);
        AtomicReference<String> answer = new AtomicReference<>();
        // A real name is registered for the session first, and its answer is awaited, so the
        // charge below runs after the server has it.
        ApiClient.getInstance(activity).addRealName(0, DalvotorService.currentSession.sessionId, "张小明", "110101201501011233", answer::set);
        waitFor(() -> answer.get() != null);

        SdkCenterManger.getInstance().showChargeView(activity, sixYuan());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("根据规定, 未成年人暂不能充值", ShadowToast.getTextOfLatestToast());
        // No activity is started, so the server's toast is the whole outcome of the charge.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
