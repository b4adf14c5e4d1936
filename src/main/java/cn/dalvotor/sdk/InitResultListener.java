/*
 * Handles the server's init response. It parses the response into DalvotorService.config and, on
 * code 0, marks the SDK initialized and runs the follow-up steps. showToast separates the callers:
 * only when it is true does the user see a toast on failure and the InitCallBack learn the
 * outcome.
 */
package cn.dalvotor.sdk;

import android.app.Activity;

import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.entry.InitConfig;
import cn.dalvotor.sdk.util.SdCardUtil;
import cn.dalvotor.sdk.util.ToastUitl;

final class InitResultListener implements StringCallBack {
    final InitCallBack callback;
    final boolean showToast;
    final Activity activity;

    InitResultListener(boolean showToast, Activity activity, InitCallBack callback) {
        this.showToast = showToast;
        this.activity = activity;
        this.callback = callback;
    }

    @Override // cn.dalvotor.sdk.api.StringCallBack
    public void onFinish(String callbackString) {
        DalvotorService.config = InitConfig.parse(callbackString);
        // A null parse or a non-zero code leaves initialized unset. Without showToast the failure
        // is silent and the callback is never called.
        if (DalvotorService.config == null || DalvotorService.config.getCode() != 0) {
            if (this.showToast) {
                ToastUitl.ToastMessage(this.activity, DalvotorService.config == null ? "" : "" + DalvotorService.config.getMessage());
                this.callback.callback(1, "");
                return;
            }
            return;
        }
        DalvotorService.initialized = true;
        if (this.showToast) {
            this.callback.callback(0, "");
        }
        // The follow-ups run after the callback has been told of success. The raw response string,
        // not the parsed config, is what gets saved.
        DalvotorService.downloadResources(this.activity);
        DalvotorService.showNotice(this.activity, DalvotorService.config.getInitNotice());
        DalvotorService.restoreSession(this.activity);
        SdCardUtil.saveInitData(this.activity, callbackString);
    }
}
