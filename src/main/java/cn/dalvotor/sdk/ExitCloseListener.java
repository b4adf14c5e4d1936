/*
 * Passes a close of the exit prompt to the game's ExitCallBack as code 2 with an empty message, as
 * opposed to code 0 on confirm.
 */
package cn.dalvotor.sdk;

import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.ui.TipsDialog;

class ExitCloseListener implements TipsDialog.TipsCloseListener {
    final ExitCallBack callback;
    final DalvotorSdkManager sdk;

    ExitCloseListener(DalvotorSdkManager sdk, ExitCallBack callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override // cn.dalvotor.sdk.ui.TipsDialog.TipsCloseListener
    public void onClose() {
        this.callback.onFinish("", 2);
    }
}
