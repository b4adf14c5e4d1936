/*
 * String helpers: a blank check that treats null, empty and, by default, whitespace-only text as
 * blank.
 */
package cn.dalvotor.commonsdk.logging;

public class StringUtils {
    private static String lineSeparatorKey = "line.separator";
    private static String fileSeparatorKey = "file.separator";
    private static String pathSeparatorKey = "path.separator";
    private static final String[] encodings = new String[]{"UTF-8", "GB2312", "GBK", "ISO8859-1"};
    /**
     * 6 to 20 ASCII letters or digits, rejected when made of digits only.
     */
    static String passwordPattern = "^(?![0-9]+$)[0-9A-Za-z]{6,20}$";
    static String chinesePattern = "[一-龥]";
    static String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    static String phonePattern = "^1[34578]\\d{9}$";

    public StringUtils() {
    }

    public static boolean isBlank(String value) {
        return isBlank(value, true);
    }

    /**
     * With trim true, "  " is blank; with trim false, only null or "" is blank. trim() strips
     * characters up to U+0020 only.
     */
    public static boolean isBlank(String value, boolean trim) {
        if (value == null) {
            return true;
        } else {
            value = trim ? value.trim() : value;
            return "".equals(value);
        }
    }
}
