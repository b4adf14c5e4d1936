/*
 * Wraps a ProgressWebView in a LinearLayout with JavaScript enabled, form data and passwords
 * saved, zoom off and UTF-8 as the default text encoding; loadUrl forwards to it.
 */
package cn.dalvotor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {
	private Activity activity;

	public ProgressWebView webView;
	TextView titleTextView;

	public ValueCallback mUploadMessage;
	public ValueCallback mUploadMessageForAndroid5;
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

	public WebViewPage(Context context) {
		super(context);
		initWebView(context);
	}

	protected void initWebView(Context context) {
		webView = new ProgressWebView(context);
		// Takes focus when created, searching downward, so key input goes to the page.
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setVerticalScrollBarEnabled(true);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the web view take the space left along the layout's orientation after its
		// siblings are measured.
		layoutParams.weight = 1.0f;
		addView(webView, layoutParams);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}
}
