/*
 * A bound service holding at most one FlyingBallView. Clients get the service object through the
 * binder's getService, then call init with an activity before using any display method. init
 * destroys any existing view before creating a new one. destroy releases the view and clears the
 * field, and the remaining methods pass straight through to the view.
 */
package cn.dalvotor.sdk.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class FlyingBallService extends Service {
    /**
     * getService returns this instance directly, which works only for callers in the same process.
     */
    private final IBinder binder = new FlyingBallServiceBinder();
    private FlyingBallView ballView;

    public class FlyingBallServiceBinder extends Binder {
        public FlyingBallService getService() {
            return FlyingBallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void init(Activity activity) {
        if (ballView != null) {
            ballView.destroy();
        }
        ballView = new FlyingBallView(activity);
    }

    public void destroy() {
        if (ballView != null) {
            ballView.destroy();
            ballView = null;
        }
    }

    public void disappear() {
        // This method and the other pass-through methods use ballView without a null check, so
        // they need init to have run and cannot be used after destroy.
        ballView.disappear();
    }

    public void displayFull(Activity activity) {
        ballView.displayFull(activity);
    }

    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        ballView.displayRedDot(showTweetDot, showPackageDot);
    }

    public void displaySmall() {
        ballView.displaySmall();
    }

    public void hidePopupWindow() {
        ballView.hidePopupWindow();
    }

    public void hideRedDot() {
        ballView.hideRedDot();
    }

    public boolean isDisappear() {
        return ballView.isDisappear();
    }
}
