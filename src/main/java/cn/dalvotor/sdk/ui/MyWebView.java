/*
 * A WebView subclass that adds nothing beyond its single context constructor.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }
}
