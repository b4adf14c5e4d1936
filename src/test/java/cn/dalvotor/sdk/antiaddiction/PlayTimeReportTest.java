/*
 * Signs in a player, shows the game through SdkCenterManger.controlFlowView, then hides it,
 * counting the "wallow"/"report" requests BackendServer receives at each step.
 */
package cn.dalvotor.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkCenterManger;

/** controlFlowView for a signed-in session starts and stops the play-time reports. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeReportTest extends PlatformTestSupport {

    @Test
    public void showingTheGameReportsAndStartsTheTimerHidingItReportsAndStops() throws Exception {
        initSdk();
        signIn("player1");
        SdkCenterManger.getInstance().controlFlowView(activity, true);
        waitFor(() -> AntiAddictionManager.timer != null);
        // One report has been counted by the time the static timer field is set.
        assertEquals(1, BackendServer.received("wallow", "report"));

        SdkCenterManger.getInstance().controlFlowView(activity, false);
        // Hiding clears the timer before controlFlowView returns, so it is asserted at once, while
        // the second report arrives later and is waited for instead.
        assertNull(AntiAddictionManager.timer);
        waitFor(() -> BackendServer.received("wallow", "report") == 2);
    }
}
