/*
 * Click handler that closes WebviewPageActivity outright by finishing it, whatever the page
 * history.
 */
package cn.dalvotor.sdk;

import android.view.View;

class WebviewCloseClickListener implements View.OnClickListener {
    final WebviewPageActivity activity;

    WebviewCloseClickListener(WebviewPageActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
