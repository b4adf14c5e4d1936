/*
 * String helpers: a passthrough to the key derivation in KeyUtil and an email masker.
 */
package cn.dalvotor.sdk.util;

import java.util.regex.Pattern;

public class TextUtil {

    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    public static String deriveKey(final String text) {
        return KeyUtil.deriveKey(text);
    }


    /**
     * Prefixes of four characters or fewer are returned unchanged. Otherwise the first and last
     * two prefix characters are shown around six asterisks, so the prefix abcdefg becomes
     * ab******fg. Input without '@' throws ArrayIndexOutOfBoundsException at temp[1].
     */
    public static String maskEmail(String str) {
        String email = new String(str);
        final String[] temp = email.split("@");
        final String prefix = temp[0];
        final String suffix = temp[1];
        if (prefix.length() <= 4) {
            return email;
        }

        //电子邮件前缀前2位
        final String pre2 = prefix.substring(0, 2);

        //电子邮件前缀后2为
        final String post2 = prefix.substring(prefix.length() - 2,
                prefix.length());

        return pre2 + "******" + post2 + "@" + suffix;
    }

}
