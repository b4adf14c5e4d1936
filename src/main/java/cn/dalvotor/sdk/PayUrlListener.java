/*
 * Receives the order URL from h5orderCreateUrl and starts DalvotorH5PActivity with it under the
 * "url" extra. The URL is passed on as received, with no check for null or empty.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.dalvotor.sdk.api.StringCallBack;

class PayUrlListener implements StringCallBack {
    final Activity activity;
    final DalvotorSdkManager sdk;

    PayUrlListener(DalvotorSdkManager sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override // cn.dalvotor.sdk.api.StringCallBack
    public void onFinish(String url) {
        Intent intent = new Intent(this.activity, DalvotorH5PActivity.class);
        intent.putExtra("url", url);
        this.activity.startActivity(intent);
    }
}
