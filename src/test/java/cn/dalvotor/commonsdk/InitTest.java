package cn.dalvotor.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.jolo.sdk.JoloSDK;

import org.junit.Test;

import backend.BackendServer;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;

public class InitTest extends FusionTestBase {

    @Test
    public void initShowsTheNoticeAndInitsTheChannel() {
        initSdk();

        // Code 0 together with the success message.
        assertEquals("init:0:初始化成功", event("init:"));
        Dialog notice = latestDialog();
        assertEquals("公告", dialogText(notice, "dalvotor_common_notice_title"));
        assertEquals("欢迎来到游戏", dialogText(notice, "dalvotor_common_notice_content"));
        // the channel got the app id with its "dalvotor" prefix dropped
        assertEquals("12345", JoloSDK.appId);
        waitForSdkLoopsToEnd();
    }

    /** A login while the first init request is pending inits the channel once. */
    @Test
    public void aLoginWhileTheInitRequestIsPendingInitsTheChannelOnce() throws Exception {
        CommonSdkManger.getInstance().initCommonSdk(activity, new CommonSdkInitInfo(), callBack);
        // one task at a time up to the one that sends the init request; its answer is not handled yet
        for (int i = 0; i < 500 && BackendServer.received("sdk", "init") == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        // A login during the pending init sends a second init request.
        CommonSdkManger.getInstance().showLoginView(activity, null);
        for (int i = 0; i < 500 && BackendServer.received("sdk", "init") < 2; i++) {
            Thread.sleep(20);
        }
        // Lets both answers arrive before the looper is drained.
        Thread.sleep(300);
        waitFor(() -> event("init:") != null);
        // Two requests, but only one initOnFinish.
        assertEquals(1, events.stream().filter(e -> e.startsWith("init:")).count());
    }

    @Test
    public void bannedInitShowsTheBanDialogAndRefusesLogin() {
        BackendServer.setBan(true);
        CommonSdkManger.getInstance().initCommonSdk(activity, new CommonSdkInitInfo(), callBack);
        // Waits for the dialog that has tv_title, not just any dialog.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(id("tv_title", "id")) != null);

        Dialog ban = latestDialog();
        assertEquals("停服公告", dialogText(ban, "tv_title"));
        assertEquals("\t\t服务器维护中, 请稍后再来", dialogText(ban, "tv_msg"));

        CommonSdkManger.getInstance().showLoginView(activity, null);
        // the refused login asks the server again for the notice
        waitFor(() -> BackendServer.received("sdk", "init") == 2);
        // Nothing was started: the login is refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A banned init never calls initOnFinish.
        assertNull(event("init:"));
    }
}
