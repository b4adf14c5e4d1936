/*
 * Hosts a full-screen web view that loads the URL passed in the launching intent, with a fixed
 * Referer header, custom web and chrome clients, and a script bridge object. onCreate builds the
 * layout first so the web view exists before it is configured and loaded. onDestroy clears the two
 * static cache strings and tears the web view down. isPayIntent is a public check for whether a
 * URL should go to an external payment app rather than stay in the page.
 */
package cn.dalvotor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dalvotor.sdk.ui.MyWebView;
import cn.dalvotor.sdk.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 容器页面
 */
@SuppressLint("NewApi")
public class DalvotorH5PActivity extends Activity {
    private MyWebView webView;
    private LinearLayout rootLayout;
    String sourceTag = "dalvotor_common";
    Activity activity;
    String url;

    /**
     * Extra request headers, passed only to the single loadUrl call at the end of onCreate.
     */
    Map headers = new HashMap();

    /**
     * Static, so both strings are shared by every instance of this activity and are reset to empty
     * in onDestroy.
     */
    static String cachedUrl = "";
    static String cachedData = "";

    private void createLayout() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Built with the application context rather than this activity's context.
        webView = new MyWebView(this.getApplicationContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, layoutParams);

        setContentView(rootLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which createLayout calls below;
        // the platform throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        activity = this;
        createLayout();

        url = getIntent().getStringExtra("url");
        // A missing or empty url extra shows a toast and finishes. The return keeps the clients
        // and settings below from being applied to a page that will never load.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "跳转url为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        headers.put("Referer", "http://pay.dalvotor8.com");
        LogUtil.debug("onCreate url:" + url);

        webView.setWebViewClient(new DalvotorH5PWebViewClient(this));
        webView.setWebChromeClient(new DalvotorH5PChromeClient(this));
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network even though app cache and database storage
        // are enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        // Registered before loadUrl so the first page already sees the object under the name
        // dalvotorWapPay.
        webView.addJavascriptInterface(new JsBridge(this), "dalvotorWapPay");
        headers.put("Referer", "http://pay.dalvotor8.com");
        webView.loadUrl(url, headers);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the statics here keeps values cached during one visit from carrying into the
        // next launch.
        cachedData = "";
        cachedUrl = "";

        // Destroy errors are swallowed, and the field is nulled so this block cannot run twice on
        // the same view.
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignore) {
            }
            webView = null;
        }
    }

    /**
     * 是否为需要跳转支付宝应用的链接
     */
    public boolean isPayIntent(String url) {
        // url must be non-null. Anything starting with alipay matches, which also covers alipays:.
        // Otherwise the platformapi-and-startapp rule applies only above API 23. For example, a
        // URL containing both words returns true on API 24 but false on API 23.
        boolean isIntent = false;
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            isIntent = true;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // do nothing
        } else if (url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }
        return isIntent;
    }

    /**
     * Registered as dalvotorWapPay and keeps the activity passed to its constructor.
     */
    public class JsBridge {
        private Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

    }
}
