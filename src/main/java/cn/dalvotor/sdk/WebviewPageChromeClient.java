/*
 * Chrome client from the Tencent smtt library for WebviewPageActivity. It holds the activity and
 * overrides nothing.
 */
package cn.dalvotor.sdk;

import com.tencent.smtt.sdk.WebChromeClient;

class WebviewPageChromeClient extends WebChromeClient {
    final WebviewPageActivity activity;

    WebviewPageChromeClient(WebviewPageActivity activity) {
        this.activity = activity;
    }
}
