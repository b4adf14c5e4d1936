/*
 * Drives one game session through the SDK's exit-view queries, the activity lifecycle, a cancelled
 * sign-in and onDestroy, checking what reaches the Jolo channel at each step.
 */
package cn.dalvotor.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jolo.account.activity.LoginActivity;
import com.jolo.sdk.JoloSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class LifecycleTest extends FusionTestBase {

    @Test
    public void exitViewAndLifecycleReachTheChannel() {
        CommonSdkManger manger = CommonSdkManger.getInstance();
        assertFalse(manger.hasExitView(activity));
        initSdk();
        // the Jolo channel has no exit view of its own, so the game shows its own
        assertFalse(manger.hasExitView(activity));
        assertFalse(manger.ShowExitView(activity));
        // Runs GameActivity's pause, stop, restart and resume overrides, so each forwarding call
        // happens with the channel initialised.
        controller.pause().stop().restart().resume();

        // a cancelled sign-in comes back through onActivityResult and the channel opens it again
        manger.showLoginView(activity, null);
        Intent request = nextStarted();
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Advances the main looper's clock by 1100 ms, so tasks posted with a delay up to that
        // long run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Destroying the session clears the channel's app id and logs exitSdk under the Tracking
        // tag.
        manger.onDestroy(activity);
        assertNull(JoloSDK.appId);
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(l -> l.msg.equals("exitSdk")));
        assertFalse(manger.hasExitView(activity));
    }
}
