/*
 * Finishes the login-time init. It dismisses the progress dialog, then opens the login flow on
 * code 0, or else reports a login failure to the game with code 1 and null fields.
 */
package cn.dalvotor.sdk;

import cn.dalvotor.sdk.api.InitCallBack;

class LoginInitCallback implements InitCallBack {
    final LoginInitTask loginTask;

    LoginInitCallback(LoginInitTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override // cn.dalvotor.sdk.api.InitCallBack
    public void callback(int code, String msg) {
        this.loginTask.progressDialog.dismiss();
        if (code == 0) {
            this.loginTask.sdk.showLogin(this.loginTask.activity, this.loginTask.callback);
        } else {
            this.loginTask.callback.callback(1, null, null, null, "");
        }
    }
}
