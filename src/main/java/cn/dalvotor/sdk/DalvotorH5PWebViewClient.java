/*
 * Decides how each URL opened inside the payment WebView is handled. shouldOverrideUrlLoading
 * takes one of three paths: it sends the URL to an external app through a VIEW intent and closes
 * the activity, or it lets the payment library's PayTask intercept it, or it reloads it in the
 * same WebView with the activity's headers plus a Referer. Every path returns true, so the WebView
 * never loads a URL by itself. The page start and finish hooks only call the default.
 */
package cn.dalvotor.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.log.LogUtil;

import com.alipay.sdk.app.PayTask;

class DalvotorH5PWebViewClient extends WebViewClient {
    final DalvotorH5PActivity activity;

    DalvotorH5PWebViewClient(DalvotorH5PActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.debug("" + url);
        if (url.startsWith(new String(new StringBuilder().append("").append("").append("").append("")
                .append("").append("").append("").append("").toString()))) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                this.activity.startActivity(intent);
                // The activity finishes whether the launch succeeds or fails, so the payment
                // screen never stays behind the external app.
                this.activity.finish();
                return true;
            } catch (Exception e) {
                // A message containing "No Activity found" means no installed app handles the URL,
                // and that case only finishes. Any other failure also shows a toast and is logged.
                if (!e.getMessage().contains("No Activity found")) {
                    ToastUitl.ToastMessage(this.activity.activity, "");
                    this.activity.finish();
                    Logger.d(this.activity.sourceTag, e.toString());
                    return true;
                }
                this.activity.finish();
                return true;
            }
        } else {
            // isPayIntent, on the activity, decides whether the URL goes to an external app by
            // VIEW intent instead of being intercepted or reloaded.
            if (this.activity.isPayIntent(url)) {
                Logger.d(this.activity.sourceTag, "\u51c6\u5907\u8c03\u8d77\u652f\u4ed8\u5b9d..");
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    this.activity.startActivity(intent);
                    this.activity.finish();
                } catch (Exception e) {
                    // Here both failure kinds show a toast and finish. Only the case that is not
                    // "No Activity found" is logged.
                    if (!e.getMessage().contains("No Activity found")) {
                        Logger.d(this.activity.sourceTag, e.toString());
                        ToastUitl.ToastMessage(this.activity.activity, "");
                        this.activity.finish();
                        return true;
                    }
                    ToastUitl.ToastMessage(this.activity.activity, "");
                    this.activity.finish();
                    return true;
                }
            } else {
                PayTask alipay = new PayTask(this.activity);
                // When payInterceptorWithUrl declines the URL by returning false, the page is
                // loaded in this WebView instead.
                if (!alipay.payInterceptorWithUrl(url, true, new H5PayCallbackImpl(this))) {
                    // The Referer is put into the activity's shared headers map, so it stays on
                    // every later load that uses those headers.
                    this.activity.headers.put("Referer", "http://pay.vendor.example");
                    view.loadUrl(url, this.activity.headers);
                }
            }
            // The first address is matched exactly and the second by contains. Any other URL
            // simply stays consumed. A match clears the static cachedUrl and cachedData of
            // DalvotorH5PActivity and closes the screen.
            if (!url.equals("http://pay.vendor-test.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88") && !url.contains("http://pay.vendor.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88")) {
                return true;
            }
            DalvotorH5PActivity.cachedUrl = "";
            DalvotorH5PActivity.cachedData = "";
            this.activity.finish();
            return true;
        }
    }
}
