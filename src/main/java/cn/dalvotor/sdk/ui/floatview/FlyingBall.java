/*
 * Process-wide singleton that starts and binds FlyingBallService for an Activity and forwards ball
 * commands to it. init must run first: it stores the Activity and binds, and the connection
 * callback fills the service field and initializes the service with that Activity. Until the
 * connection arrives, or after it drops or service init fails, service is null and every
 * forwarding call does nothing; isDisappear then reports true.
 */
package cn.dalvotor.sdk.ui.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class FlyingBall {
    private static FlyingBall instance;
    FlyingBallService service = null;
    Activity activity = null;
    private Intent serviceIntent = null;

    private FlyingBall() {
    }

    /**
     * Lazily creates the shared instance on first use or after destroy has cleared it.
     */
    public static FlyingBall getInstance() {
        if (instance == null) {
            synchronized (FlyingBall.class) {
                instance = new FlyingBall();
            }
        }
        return instance;
    }

    /**
     * Does nothing unless connected. Otherwise it tears down the service, unbinds, stops it and
     * drops the singleton, so the next getInstance returns a new object that needs init again.
     */
    public void destroy() {
        if (service != null) {
            service.destroy();
            activity.unbindService(connection);
            activity.stopService(serviceIntent);
            instance = null;
        }
    }

    public void disappear() {
        if (this.service != null) {
            this.service.disappear();
        }
    }

    public void displayFull(Activity act) {
        if (this.service != null) {
            this.service.displayFull(act);
        }
    }

    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        if (service != null) {
            service.displayRedDot(showTweetDot, showPackageDot);
        }
    }

    public void displaySmall() {
        // init must have been called, since activity is read before the service check; the call is
        // skipped while the activity is finishing.
        if (!activity.isFinishing() && this.service != null) {
            this.service.displaySmall();
        }
    }

    public void hidePopupWindow() {
        if (this.service != null) {
            this.service.hidePopupWindow();
        }
    }

    public void hideRedDot() {
        if (service != null) {
            service.hideRedDot();
        }
    }

    public void init(Activity activity) {
        this.activity = activity;
        serviceIntent = new Intent(this.activity, FlyingBallService.class);
        this.activity.startService(serviceIntent);
        // When bindService throws, the code unbinds any earlier connection (there may be none)
        // and tries to bind once more.
        try {
            this.activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            try {
                this.activity.unbindService(connection);
            } catch (IllegalArgumentException notBound) {
            }
            this.activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isDisappear() {
        if (this.service != null) {
            return this.service.isDisappear();
        }
        return true;
    }

    public void onStop() {
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be a FlyingBallServiceBinder, from which the service object is
            // taken.
            service = ((FlyingBallService.FlyingBallServiceBinder) iBinder).getService();
            // If service init fails, the connection is unbound and the service field is cleared.
            try {
                service.init(activity);
            } catch (Exception e) {
                activity.unbindService(connection);
                service = null;
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, forwarding calls do nothing until a new connection arrives.
            service = null;
        }
    };
}
