/*
 * Result callback that DalvotorH5PWebViewClient hands to PayTask.payInterceptorWithUrl. It keeps a
 * link back to that WebView client.
 */
package cn.dalvotor.sdk;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;

class H5PayCallbackImpl implements H5PayCallback {
    final DalvotorH5PWebViewClient webViewClient;

    H5PayCallbackImpl(DalvotorH5PWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    @Override // com.alipay.sdk.app.H5PayCallback
    public void onPayResult(H5PayResultModel result) {
    }
}
