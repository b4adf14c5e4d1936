package cn.dalvotor.commonsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;

/** DALVOTOR_ADVERT_CHANNEL names toutiao, talkingdata, reyun and gdt; each advert stand-in logs what it got. */
public class AdvertTest extends FusionTestBase {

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
        String userId = CommonBackLoginInfo.getInstance().userId;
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
        waitFor(() -> BackendServer.lastOrderId() != null
                && logged("Tracking", "setOrder " + BackendServer.lastOrderId() + " CNY 6"));
    }

    /** Issue 11: the order query that a charge starts reports a paid order once the game comes back. */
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
        controller.pause().resume();
        waitFor(() -> BackendServer.received("order", "state") >= 1);

        CommonSdkChargeInfo paid = new CommonSdkChargeInfo();
        paid.setAmount(1500);
        CommonSdkManger.getInstance().showChargeView(activity, paid);
        nextStarted();
        String paidId = BackendServer.lastOrderId();
        assertTrue(BackendServer.markPaid(paidId));
        controller.pause().resume();
        waitFor(() -> logged("Tracking", "setPayment " + paidId + " phone CNY 15"));
        assertTrue(logged("GDTAction", "logAction PURCHASE {\"value\":\"1500\",\"name\":\"\",\"order_id\":\"" + paidId + "\"}"));
        assertTrue(logged("AppLog", "onEventPurchase item   1 stand-in CNY true 15"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("PURCHASE") && item.msg.contains(unpaidId));
        }
    }
}
