/*
 * Chrome client for the payment WebView activity. Its only override, onJsAlert, hands the call
 * straight to the default WebChromeClient, so JavaScript alerts behave as stock.
 */
package cn.dalvotor.sdk;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DalvotorH5PChromeClient extends WebChromeClient {
    final DalvotorH5PActivity activity;

    DalvotorH5PChromeClient(DalvotorH5PActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
