/*
 * Turns a string into a run of percent-prefixed decimal numbers and back, adding a fixed repeating
 * key byte to each UTF-8 byte on encode and subtracting it on decode. Both methods use the same
 * key string and byte positions, so decode expects exactly the numbers encode wrote, in the same
 * order.
 */
package cn.dalvotor.sdk.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyedCodec {
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");

    /**
     * Adds each unsigned byte (0 to 255) to the key byte at position i modulo the key length,
     * giving 0 to 510, and writes '%' followed by the sum; "A" is byte 65 and the first key byte
     * 'g' is 103, so the output is "%168". A null input throws NullPointerException.
     */
    public static String encode(String s) {
        try {
            byte[] st = s.getBytes("utf-8");
            byte[] pd = "gowansdk".getBytes();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < st.length; i++) {
                sb.append("%" + ((st[i] & 0xff) + (pd[i % pd.length] & 0xff)));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Null or empty input comes back unchanged, as does input with no digits or with a digit run
     * too large for an int. Each run of digits is one value, whatever separates the runs, so
     * "%168" gives 168 - 103 = 65, which decodes to "A".
     */
    public static String decode(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        Matcher matcher = NUMBER_PATTERN.matcher(s);
        List<Integer> list = new ArrayList<Integer>();
        while (matcher.find()) {
            try {
                list.add(Integer.valueOf(matcher.group()));
            } catch (Exception e) {
                e.printStackTrace();
                return s;
            }
        }
        if (list.size() > 0) {
            try {
                byte[] st = new byte[list.size()];
                byte[] pd = "gowansdk".getBytes();
                for (int i = 0; i < st.length; i++) {
                    // The cast keeps only the low eight bits, which restores the original signed
                    // byte for any sum that encode produced.
                    st[i] = (byte) (list.get(i) - (pd[i % pd.length] & 0xff));
                }
                return new String(st, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
}
