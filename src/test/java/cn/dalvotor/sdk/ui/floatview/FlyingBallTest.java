/*
 * Opens the login screen and signs in, then takes the FlyingBallView held by FlyingBall's service.
 * It checks that the view is attached to the activity's window manager, that controlFlowView
 * switches it between GONE and VISIBLE, and that a tap on its icon starts AccountActivity. The
 * second test loads a pair of menu images into an ImageView through ApiClient.getNetBitmap and
 * waits until the loading threads are gone.
 */
package cn.dalvotor.sdk.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;


import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.LoginActivity;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.api.ApiClient;

/** The float ball on the game's activity, driven by controlFlowView. */
@RunWith(RobolectricTestRunner.class)
public class FlyingBallTest extends PlatformTestSupport {

    @Test
    public void ballShowsHidesAndItsTapOpensTheAccountCentre() throws Exception {
        SdkCenterManger sdk = SdkCenterManger.getInstance();
        initSdk();
        sdk.showloginView(activity, (s, sid, name, uid, msg) -> { });
        // showloginView only queues LoginActivity. Consuming that intent here makes the tap's
        // intent the next one later, and the player is signed in directly, not through the screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("baller");

        // ballView is private, so it is read by reflection from the service instance.
        FlyingBallView ball = ReflectionHelpers.getField(FlyingBall.getInstance().service, "ballView");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        assertTrue(windows.getViews().contains(ball));
        // After sign-in the ball is attached but hidden; only controlFlowView(true) makes it
        // visible.
        assertEquals(View.GONE, ball.getVisibility());
        sdk.controlFlowView(activity, true);
        assertEquals(View.VISIBLE, ball.getVisibility());
        sdk.controlFlowView(activity, false);
        assertEquals(View.GONE, ball.getVisibility());
        sdk.controlFlowView(activity, true);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // DOWN and UP at the same point, 50 ms apart, form a tap with no movement.
        long t = SystemClock.uptimeMillis();
        ball.iconView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.iconView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), centre.getComponent().getClassName());
        // The tap opens the same page_index as the account centre pages in the charge tests.
        assertEquals(3, centre.getIntExtra("page_index", 0));
        // DoRelease ends the test on the activity that setup used.
        sdk.DoRelease(activity);
    }

    /** Loading a menu icon (its plain and its pressed image) ends both worker threads. */
    @Test
    public void menuIconLoadsEndTheirThreads() {
        ImageView icon = new ImageView(activity);
        ApiClient.getInstance(activity).getNetBitmap("http://api.sdk-main.example/static/m2.png",
                "http://api.sdk-main.example/static/m2_on.png", icon);
        // The drawable is awaited first; only then is the BitmapTask thread check run.
        waitFor(() -> icon.getDrawable() != null);
        waitForLoopsToEnd("BitmapTask.run(");
    }
}
