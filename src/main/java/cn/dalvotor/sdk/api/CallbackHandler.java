/*
 * Handler that passes each message's obj, cast to String, to the wrapped StringCallBack on this
 * handler's looper thread.
 */
package cn.dalvotor.sdk.api;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

    /**
     * 拥有这个 apiClient 实例
     */
    final ApiClient apiClient;
    final StringCallBack callback;

    CallbackHandler(ApiClient apiClient, StringCallBack callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With a null callback, every message is dropped without effect.
        if (this.callback != null) {
            // A non-String obj throws ClassCastException here; a null obj is passed on as null.
            this.callback.onFinish((String) msg.obj);
        }
    }
}
