package cn.kkk.sdk.util;

/** AES for the SDK's files on shared storage, with the key UserPrefs uses. */
public class AesUtil {

    /**
     * Files already written can only be read back with this same key.
     */
    private static final String KEY = "!@2345678912345d";

    public String getEncString(String plain) {
        return new AES().getEncString(plain, KEY);
    }

    public String getDesString(String text) {
        return new AES().getDesString(text, KEY);
    }
}
