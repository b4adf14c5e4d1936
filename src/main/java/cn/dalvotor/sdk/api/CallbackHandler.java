package cn.dalvotor.sdk.api;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

    /**
     * 拥有这个 apiClient 实例
     */
    final ApiClient apiClient;
    final StringCallBack callback;

    CallbackHandler(ApiClient paramApiClient, StringCallBack paramStringCallBack) {
        this.apiClient = paramApiClient;
        this.callback = paramStringCallBack;
    }

    /**
     * Forwards msg.obj as a string; does nothing when no callback was given.
     */
    @Override
    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        if (this.callback != null) {
            this.callback.onFinish((String) paramMessage.obj);
        }
    }
}
