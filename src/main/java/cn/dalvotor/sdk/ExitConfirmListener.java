/*
 * When the exit prompt is confirmed, sets TouTiaoImpl.exitNormal before calling the game's
 * ExitCallBack with code 0, so the flag is already true while the game handles the exit.
 */
package cn.dalvotor.sdk;

import cn.dalvotor.sdk.advert.TouTiaoImpl;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.ui.TipsDialog;

class ExitConfirmListener implements TipsDialog.TipsActionListener {
    final ExitCallBack callback;
    final DalvotorSdkManager sdk;

    ExitConfirmListener(DalvotorSdkManager sdk, ExitCallBack callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override // cn.dalvotor.sdk.ui.TipsDialog.TipsActionListener
    public void onConfirm() {
        TouTiaoImpl.exitNormal = true;
        this.callback.onFinish("", 0);
    }
}
