/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript and DOM storage
 * turned on. Back walks the page history before it closes the activity.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * H5 切支付页，加载 extra "url"
 */
public class DalvotorActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResourceId(this, "dalvotor_common_pay", "layout"));
        webView = (WebView) findViewById(ResUtil.getResourceId(this, "dalvotor_common_pay_web", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the activity runs its own destroy steps.
        webView.destroy();
        super.onDestroy();
    }
}
