package cn.dalvotor.sdk;

import cn.dalvotor.sdk.api.ApiExposeCallBack;
import cn.dalvotor.sdk.api.StringCallBack;

final class ExposeCallbackRelay2 implements StringCallBack {
    final ApiExposeCallBack callback;

    ExposeCallbackRelay2(ApiExposeCallBack callback) {
        this.callback = callback;
    }

    @Override // cn.dalvotor.sdk.api.StringCallBack
    public void onFinish(String data) {
        this.callback.onFinish(data);
    }
}
