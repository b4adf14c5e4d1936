/*
 * Click handler that calls goBack on WebviewPageActivity, leaving the back behaviour to that
 * activity.
 */
package cn.dalvotor.sdk;

import android.view.View;

class WebviewBackClickListener implements View.OnClickListener {
    final WebviewPageActivity activity;

    WebviewBackClickListener(WebviewPageActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.goBack();
    }
}
