package cn.dalvotor.sdk.entry;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfo2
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
  public List<PackageInfo2> sdkPackages;
  public List<PackageInfo2> sqPackages;
  public String startTime;
  public int totalCount;
  public String url;
  
  public static PackageInfo2 parse(String paramString)
  {
    if (paramString == null) {
      return null;
    }
    PackageInfo2 localPackageInfo2;
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      localPackageInfo2 = new PackageInfo2();
      if (localJSONObject.has("sdk_package"))
      {
        JSONArray localJSONArray1 = localJSONObject.getJSONArray("sdk_package");
        ArrayList localArrayList1 = new ArrayList();
        for (int j = 0; j < localJSONArray1.length(); j++)
        {
          JSONObject localJSONObject2 = localJSONArray1.getJSONObject(j);
          PackageInfo2 localPackageInfo21 = new PackageInfo2();
          localPackageInfo21.id = localJSONObject2.getString("id");
          localPackageInfo21.name = localJSONObject2.getString("name");
          localPackageInfo21.content = localJSONObject2.getString("content");
          localPackageInfo21.getDesc = localJSONObject2.getString("get_desc");
          localPackageInfo21.price = localJSONObject2.getString("price");
          localPackageInfo21.totalCount = localJSONObject2.getInt("total_count");
          localPackageInfo21.leftCount = localJSONObject2.getInt("left_count");
          localPackageInfo21.status = localJSONObject2.getInt("status");
          localPackageInfo21.startTime = formatDateString(localJSONObject2.getString("start_time"));
          localPackageInfo21.endTime = formatDateString(localJSONObject2.getString("end_time"));
          localPackageInfo21.getEndTime = formatDateString(localJSONObject2.getString("get_end"));
          localArrayList1.add(localPackageInfo21);
        }
        localPackageInfo2.sdkPackages = localArrayList1;
      }
      if (localJSONObject.has("sq_package"))
      {
        JSONArray localJSONArray2 = localJSONObject.getJSONArray("sq_package");
        ArrayList localArrayList2 = new ArrayList();
        for (int k = 0; k < localJSONArray2.length(); k++)
        {
          JSONObject localJSONObject3 = localJSONArray2.getJSONObject(k);
          PackageInfo2 localPackageInfo22 = new PackageInfo2();
          localPackageInfo22.name = localJSONObject3.getString("name");
          localPackageInfo22.content = localJSONObject3.getString("content");
          localPackageInfo22.getDesc = localJSONObject3.getString("get_desc");
          localPackageInfo22.price = localJSONObject3.getString("price");
          try
          {
            localPackageInfo22.totalCount = localJSONObject3.getInt("total_count");
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
          localPackageInfo22.leftCount = localJSONObject3.getInt("left_count");
          localPackageInfo22.startTime = formatDateString(localJSONObject3.getString("start_time"));
          localPackageInfo22.endTime = formatDateString(localJSONObject3.getString("end_time"));
          localPackageInfo22.getEndTime = formatDateString(localJSONObject3.getString("get_end"));
          localPackageInfo22.url = localJSONObject3.getString("url");
          localArrayList2.add(localPackageInfo22);
        }
        localPackageInfo2.sqPackages = localArrayList2;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      return null;
    }
    
    if ((localPackageInfo2.sqPackages == null) && (localPackageInfo2.sdkPackages == null)) {
      localPackageInfo2 = null;
    }
    return localPackageInfo2;
  }
  
  public static String formatDate(Date paramDate)
  {
 
    return new SimpleDateFormat("yyyy-MM-dd").format(paramDate);
  }
  
  public static String formatDateString(String paramString)
  {

    Date date = parseDate(paramString);
    return date == null ? paramString : formatDate(date);
    
  }
  
  public static Date parseDate(String paramString)
  {

    return new SimpleDateFormat("yyyy-MM-dd").parse(paramString, new ParsePosition(0));

    
  }
}
