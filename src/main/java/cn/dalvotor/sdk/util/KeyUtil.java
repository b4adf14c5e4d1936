/*
 * Builds a key of at most 16 characters by repeating the text four times and taking every seventh
 * character from index 0. For "abcdef", the 24-character repeat gives indices 0, 7, 14 and 21, so
 * the key is "abcd". A full 16 characters needs text of at least 27 characters.
 */
package cn.dalvotor.sdk.util;

public class KeyUtil {
	public static String deriveKey(final String text) {
        try {
            final int keyLen = 16;
            final int LOOP = 7;
            final String fulltext = text + text + text + text;
            final int fullLen = fulltext.length();
            String key = new String();
            int currPos = 0;

            for (int i = 0; i <= fullLen - 1 && key.length() < keyLen; i += LOOP) {
                currPos = i;
                key += fulltext.charAt(currPos);
            }

            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
