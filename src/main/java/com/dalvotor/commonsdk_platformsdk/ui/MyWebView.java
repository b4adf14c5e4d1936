/*
 * A com.tencent.smtt WebView created with JavaScript and DOM storage already switched on.
 */
package com.dalvotor.commonsdk_platformsdk.ui;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
