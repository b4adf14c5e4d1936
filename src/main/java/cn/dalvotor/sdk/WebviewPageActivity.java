/*
 * Shows one web page full screen under a bar with back and close buttons, loading the URL from the
 * launching intent's "webview_url" extra into a Tencent X5 WebView. The buttons and the web view's
 * two clients are each given this activity in their constructors. The web view is created in
 * onCreate, used by goBack, and destroyed in onDestroy.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * 通用网页：标题栏（返回、关闭）和 X5 网页，加载 extra "webview_url"
 */
public class WebviewPageActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes at the end of this method, or the window
        // rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        Button backButton = new Button(this);
        backButton.setText("返回");
        backButton.setOnClickListener(new WebviewBackClickListener(this));
        Button closeButton = new Button(this);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new WebviewCloseClickListener(this));
        titleBar.addView(backButton);
        titleBar.addView(closeButton);
        rootLayout.addView(titleBar);

        webView = new WebView(this);
        webView.setWebViewClient(new WebviewPageWebClient(this));
        webView.setWebChromeClient(new WebviewPageChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // In the vertical layout, the web view fills whatever space the title bar leaves.
        rootLayout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        // The URL is loaded only after both clients and the JavaScript setting are in place, so
        // the first page already uses them.
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    /**
     * Steps back through the web view's history while there is any, and closes the activity once
     * the first page is reached.
     */
    void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
