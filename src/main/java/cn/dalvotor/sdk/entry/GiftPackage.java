/*
 * Parses a JSON reply holding two optional gift lists into a container GiftPackage. Its
 * sdkPackages and sqPackages fields hold the items, and each item is itself a GiftPackage. Date
 * fields in the items are normalised to year-month-day by formatDateString. A missing or mistyped
 * required key makes the whole parse return null, and so does a reply that has neither list.
 */
package cn.dalvotor.sdk.entry;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackage
{
  public String content;
  public String endTime;
  public String getDesc;
  public String getEndTime;
  public String id;
  public int leftCount;
  public String name;
  public String price;
  
  public int status;
  public List<GiftPackage> sdkPackages;
  public List<GiftPackage> sqPackages;
  public String startTime;
  public int totalCount;
  public String url;
  
  /**
   * The returned container has only its two list fields set; every other field keeps its default.
   */
  public static GiftPackage parse(String text)
  {
    if (text == null) {
      return null;
    }
    GiftPackage result;
    try
    {
      JSONObject root = new JSONObject(text);
      result = new GiftPackage();
      if (root.has("sdk_package"))
      {
        // Items here must have id and status, unlike sq_package items below. Any missing key
        // throws, and the whole parse then returns null.
        JSONArray items = root.getJSONArray("sdk_package");
        ArrayList gifts = new ArrayList();
        for (int j = 0; j < items.length(); j++)
        {
          JSONObject item = items.getJSONObject(j);
          GiftPackage gift = new GiftPackage();
          gift.id = item.getString("id");
          gift.name = item.getString("name");
          gift.content = item.getString("content");
          gift.getDesc = item.getString("get_desc");
          gift.price = item.getString("price");
          gift.totalCount = item.getInt("total_count");
          gift.leftCount = item.getInt("left_count");
          gift.status = item.getInt("status");
          gift.startTime = formatDateString(item.getString("start_time"));
          gift.endTime = formatDateString(item.getString("end_time"));
          gift.getEndTime = formatDateString(item.getString("get_end"));
          gifts.add(gift);
        }
        result.sdkPackages = gifts;
      }
      if (root.has("sq_package"))
      {
        JSONArray items = root.getJSONArray("sq_package");
        ArrayList gifts = new ArrayList();
        for (int k = 0; k < items.length(); k++)
        {
          JSONObject item = items.getJSONObject(k);
          GiftPackage gift = new GiftPackage();
          gift.name = item.getString("name");
          gift.content = item.getString("content");
          gift.getDesc = item.getString("get_desc");
          gift.price = item.getString("price");
          // total_count is the only optional key here. If it is missing or not a number, the stack
          // trace is printed and totalCount stays 0.
          try
          {
            gift.totalCount = item.getInt("total_count");
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          gift.leftCount = item.getInt("left_count");
          gift.startTime = formatDateString(item.getString("start_time"));
          gift.endTime = formatDateString(item.getString("end_time"));
          gift.getEndTime = formatDateString(item.getString("get_end"));
          // sq_package items must also have a url.
          gift.url = item.getString("url");
          gifts.add(gift);
        }
        result.sqPackages = gifts;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return null;
    }
    
    // An object with neither key, for example {}, gives null rather than an empty container. An
    // empty array still counts as present.
    if ((result.sqPackages == null) && (result.sdkPackages == null)) {
      result = null;
    }
    return result;
  }
  
  public static String formatDate(Date date)
  {
 
    return new SimpleDateFormat("yyyy-MM-dd").format(date);
  }
  
  /**
   * Reformats text that starts with a year-month-day value and returns any other text unchanged.
   * Parsing stops after the day, so a value with a trailing time keeps only its date part.
   */
  public static String formatDateString(String text)
  {

    Date date = parseDate(text);
    return date == null ? text : formatDate(date);
    
  }
  
  public static Date parseDate(String text)
  {

    // Because a ParsePosition is passed, this returns null instead of throwing when the text does
    // not start with the pattern. A new formatter is made on each call, so no SimpleDateFormat,
    // which is not thread-safe, is shared.
    return new SimpleDateFormat("yyyy-MM-dd").parse(text, new ParsePosition(0));

    
  }
}
