/*
 * Background job that login posts when the SDK is not yet initialized. It runs initSdk with true
 * as the first argument, using the activity and ids that init stored rather than the activity
 * passed to login, and LoginInitCallback receives the result.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.Dialog;

import cn.dalvotor.sdk.api.LoginCallBack;

class LoginInitTask implements Runnable {
    final Activity activity;
    final LoginCallBack callback;
    final Dialog progressDialog;
    final DalvotorSdkManager sdk;

    LoginInitTask(DalvotorSdkManager sdk, Dialog progressDialog, Activity activity, LoginCallBack callback) {
        this.sdk = sdk;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        DalvotorService.initSdk(true, this.sdk.activity, this.sdk.fromId, this.sdk.gameId, new LoginInitCallback(this));
    }
}
