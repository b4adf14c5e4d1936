/*
 * Thin MD5 signing wrappers over EncoderUtil.
 */
package cn.dalvotor.commonsdk.util;

import cn.kkk.sdk.util.EncoderUtil;

public class SignUtil {
    /**
     * md5 签名（小写十六进制）
     */
    public static String sign(String data) {
        return EncoderUtil.encodeByMD5(data);
    }

    public static String signWithKey(String key, String data) {
        // The key is appended after the data, so data "a=1" with key "k" hashes "a=1k".
        return EncoderUtil.encodeByMD5(data + key);
    }
}
