// Stand-in for the Tencent X5 ValueCallback: the android.webkit.ValueCallback that evaluateJavascript takes.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
