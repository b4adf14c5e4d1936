package cn.dalvotor.control.util;

import java.util.regex.Pattern;

/**
 * Static entry points that forward to TextFormatHelper.
 */
public class TextFormatUtil
{
  private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

  public static String normalize(String paramString)
  {
    return TextFormatHelper.normalize(paramString);
  }

  public static String simplify(String paramString)
  {
    return TextFormatHelper.simplify(paramString);
  }
}
