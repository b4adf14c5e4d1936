// Stand-in for the Alipay SDK PayTask: billing stand-in that intercepts no URL (nothing is paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Always false here, so no URL is ever taken over; the Alipay SDK returns true for pay URLs it
     * handles.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
