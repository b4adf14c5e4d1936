/*
 * Keeps the cn.kkk names for four string helpers and forwards each call unchanged to TextUtil or
 * KeyedCodec in cn.dalvotor.sdk.util.
 */
package cn.kkk.sdk.util;

import cn.dalvotor.sdk.util.KeyedCodec;
import cn.dalvotor.sdk.util.TextUtil;

public class StrUtil {

    public static String getEvenStr(String text) {
        return TextUtil.deriveKey(text);
    }

    public static String encode(String s) {
        return KeyedCodec.encode(s);
    }

    public static String decode(String s) {
        return KeyedCodec.decode(s);
    }

    public static String getDisplayEmail(String email) {
        return TextUtil.maskEmail(email);
    }
}
