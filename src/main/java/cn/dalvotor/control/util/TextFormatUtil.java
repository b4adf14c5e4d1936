/*
 * Static entry points that pass text straight to TextFormatHelper's normalize and simplify and
 * return their results.
 */
package cn.dalvotor.control.util;

import java.util.regex.Pattern;

public class TextFormatUtil
{
  private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

  public static String normalize(String text)
  {
    return TextFormatHelper.normalize(text);
  }

  public static String simplify(String text)
  {
    return TextFormatHelper.simplify(text);
  }
}
