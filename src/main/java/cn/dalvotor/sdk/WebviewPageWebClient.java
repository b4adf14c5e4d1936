/*
 * WebView client from the Tencent smtt library for WebviewPageActivity. It holds the activity and
 * overrides nothing.
 */
package cn.dalvotor.sdk;

import com.tencent.smtt.sdk.WebViewClient;

class WebviewPageWebClient extends WebViewClient {
    final WebviewPageActivity activity;

    WebviewPageWebClient(WebviewPageActivity activity) {
        this.activity = activity;
    }
}
