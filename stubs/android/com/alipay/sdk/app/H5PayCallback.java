// Stand-in for the Alipay SDK H5PayCallback: the pay result listener of PayTask.payInterceptorWithUrl.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
