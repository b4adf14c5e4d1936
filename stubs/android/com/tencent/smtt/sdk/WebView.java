// Stand-in for the Tencent X5 WebView (com.tencent.smtt.sdk.WebView): an android.webkit.WebView whose
// X5 clients are installed as android.webkit clients that forward the callbacks to them.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    /**
     * Only shouldOverrideUrlLoading, onPageStarted and onPageFinished reach the X5 client here,
     * and every other page callback keeps android.webkit's default, while the X5 WebViewClient
     * gets many more callbacks.
     */
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    /**
     * Only progress, alert and confirm reach the X5 chrome client; prompts, console messages and
     * file choosers keep android.webkit's default handling.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, wrap(result));
            }
        });
    }

    private static com.tencent.smtt.export.external.interfaces.JsResult wrap(final android.webkit.JsResult result) {
        return new com.tencent.smtt.export.external.interfaces.JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}
