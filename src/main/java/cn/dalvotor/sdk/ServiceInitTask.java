/*
 * Runs on init's background thread. It starts DalvotorService first, then calls initSdk with false
 * as the first argument, unlike the true used on the login path, and passes the game's
 * InitCallBack along.
 */
package cn.dalvotor.sdk;

import android.content.Intent;

import cn.dalvotor.sdk.api.InitCallBack;

class ServiceInitTask implements Runnable {
    final InitCallBack callback;
    final DalvotorSdkManager sdk;

    ServiceInitTask(DalvotorSdkManager sdk, InitCallBack callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent(this.sdk.activity, DalvotorService.class);
        this.sdk.activity.startService(intent);
        DalvotorService.initSdk(false, this.sdk.activity, this.sdk.fromId, this.sdk.gameId, this.callback);
    }
}
