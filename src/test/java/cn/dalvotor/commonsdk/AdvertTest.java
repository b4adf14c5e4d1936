/*
 * Checks that the advert observers, seen through the log tags AppLog, GDTAction, TalkingDataAppCpa
 * and Tracking, receive init, register, login, order and payment events, and that the server
 * receives the matching reports. Each test looks for exact messages in ShadowLog and polls with
 * waitFor until the expected event or request shows up.
 */
package cn.dalvotor.commonsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;

/** DALVOTOR_ADVERT_CHANNEL names toutiao, talkingdata, reyun and gdt; each advert stand-in logs what it got. */
public class AdvertTest extends FusionTestBase {

    /**
     * True if any entry under the tag equals msg exactly; a partial match does not count.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyObserverGetsInitRegisterLoginAndOrderEvents() {
        initSdk();
        assertTrue(logged("AppLog", "init appId=20002 channel=1001 uriConfig=0 enablePlay=true"));
        assertTrue(logged("GDTAction", "init 10001 20002"));
        assertTrue(logged("TalkingDataAppCpa", "init 10001 20002"));
        assertTrue(logged("Tracking", "initWithKeyAndChannelId 10001 _default_"));

        CommonSdkManger.getInstance().showLoginView(activity, null);
        loginAs("dave");
        waitFor(() -> event("login:0:") != null);
        // Read only after the login event has been seen, so it holds this login's user id.
        String userId = CommonBackLoginInfo.getInstance().userId;
        // A first login as dave is expected to produce register events as well as login events.
        assertTrue(logged("AppLog", "onEventRegister dalvotor true"));
        assertTrue(logged("GDTAction", "logAction REGISTER"));
        assertTrue(logged("TalkingDataAppCpa", "onRegister " + userId));
        assertTrue(logged("TalkingDataAppCpa", "onLogin " + userId));
        assertTrue(logged("Tracking", "setRegisterWithAccountID " + userId));
        assertTrue(logged("Tracking", "setLoginSuccessBusiness " + userId));
        // the four register tasks report to the server
        waitFor(() -> BackendServer.received("advert", "data") == 4);

        CommonSdkChargeInfo info = new CommonSdkChargeInfo();
        info.setAmount(600);
        info.setProductName("60 gems");
        CommonSdkManger.getInstance().showChargeView(activity, info);
        // The amount is logged divided by 100: 600 becomes CNY 6 here, and 1500 later becomes CNY
        // 15.
        waitFor(() -> BackendServer.lastOrderId() != null
                && logged("Tracking", "setOrder " + BackendServer.lastOrderId() + " CNY 6"));
        nextStarted(); // the pay screen: the charge has ended here
        waitForSdkLoopsToEnd();
    }

    /** Advert params that are missing or hold one field skip the advert inits that need two. */
    @Test
    public void advertParamsMissingOrWithOneFieldSkipTheInitsThatNeedTwo() throws Exception {
        // the test classes come first on the class path, so this config hides the one in src/main
        File config = new File("target/test-classes/META-INF/dalvotorConfig.properties");
        // Creates META-INF under target/test-classes if the build has not already made it.
        config.getParentFile().mkdirs();
        try {
            // Two cases: no advert params at all, and params holding a single field.
            for (String params : new String[] {"", "dalvotor_advert_params=10001\n"}) {
                Files.write(config.toPath(), ("dalvotor_package_id=1001\n" + params).getBytes());
                // Cleared each round so init logs from an earlier round can't affect this round's
                // check.
                ShadowLog.clear();
                // Both calls are repeated for each config written.
                CommonSdkManger.getInstance().initGamesApi(app);
                CommonSdkManger.getInstance().initCommonSdk(activity, new CommonSdkInitInfo(), callBack);
                for (String tag : new String[] {"AppLog", "GDTAction", "TalkingDataAppCpa"}) {
                    assertTrue(ShadowLog.getLogsForTag(tag).stream().noneMatch(l -> l.msg.startsWith("init ")));
                }
            }
            // Checked after the loop, so this comes from the one-field round: Tracking still
            // initializes with the single value 10001.
            assertTrue(logged("Tracking", "initWithKeyAndChannelId 10001 _default_"));
        } finally {
            // Deleting the file lets the src/main config apply again for later tests.
            config.delete();
        }
    }

    /** The order query that a charge starts reports a paid order once the game comes back. */
    @Test
    public void aPaidOrderReachesTheObserversOnResumeAndAnUnpaidOneDoesNot() {
        initSdk();
        CommonSdkManger.getInstance().showLoginView(activity, null);
        loginAs("erin");
        waitFor(() -> event("login:0:") != null);
        CommonSdkChargeInfo unpaid = new CommonSdkChargeInfo();
        unpaid.setAmount(600);
        CommonSdkManger.getInstance().showChargeView(activity, unpaid);
        nextStarted();
        String unpaidId = BackendServer.lastOrderId();
        // Pausing and resuming starts the order query; waiting for an order state request confirms
        // the unpaid order was looked up.
        controller.pause().resume();
        waitFor(() -> BackendServer.received("order", "state") >= 1);

        CommonSdkChargeInfo paid = new CommonSdkChargeInfo();
        paid.setAmount(1500);
        CommonSdkManger.getInstance().showChargeView(activity, paid);
        nextStarted();
        String paidId = BackendServer.lastOrderId();
        // markPaid must succeed, or the purchase logs never appear and the wait below times out.
        assertTrue(BackendServer.markPaid(paidId));
        controller.pause().resume();
        // gdt is the last observer told
        waitFor(() -> logged("GDTAction", "logAction PURCHASE {\"value\":\"1500\",\"name\":\"\",\"order_id\":\"" + paidId + "\"}"));
        assertTrue(logged("Tracking", "setPayment " + paidId + " phone CNY 15"));
        assertTrue(logged("AppLog", "onEventPurchase item   1 stand-in CNY true 15"));
        // No purchase log may mention the unpaid order, even though it was queried on the earlier
        // resume.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("PURCHASE") && item.msg.contains(unpaidId));
        }
        waitForSdkLoopsToEnd();
    }
}
