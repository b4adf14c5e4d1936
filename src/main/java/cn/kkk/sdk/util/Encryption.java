/*
 * Encrypts and decrypts strings with AES.crypt, writing the ciphertext as URL-safe Base64 without
 * '=' padding, so the output differs from AES.getEncString for the same input and key.
 */
package cn.kkk.sdk.util;

import java.util.Base64;

import javax.crypto.Cipher;

/** API cipher: AES/ECB/PKCS5 with the 16-character key, URL-safe Base64 without padding. */
public class Encryption {

    public static String encrypt(String plain, String key) {
        try {
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(AES.crypt(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key) {
        try {
            // The input is not trimmed here, unlike AES.getDesString, and any failure is rethrown
            // as IllegalStateException.
            return new String(AES.crypt(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text), key), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
