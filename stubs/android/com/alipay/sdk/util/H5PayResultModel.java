// Stand-in for the Alipay SDK H5PayResultModel: the (unused) pay result handed to H5PayCallback.
package com.alipay.sdk.util;

public class H5PayResultModel {
}
