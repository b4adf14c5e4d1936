/*
 * AES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of a string, with standard padded
 * Base64 for text.
 */
package cn.kkk.sdk.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * The key must encode to 16, 24 or 32 bytes, or init throws; crypt is package-private so that
     * Encryption can reuse it.
     */
    static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    public String getEncString(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getDesString(String text, String key) {
        try {
            // Surrounding whitespace is trimmed before decoding. Bad Base64, a wrong key or bad
            // padding all surface as IllegalStateException.
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text.trim()), key), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
