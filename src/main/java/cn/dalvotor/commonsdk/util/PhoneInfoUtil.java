/*
 * Reads values from manifest meta-data and picks the channel id to use, preferring the one held by
 * ApiClient.
 */
package cn.dalvotor.commonsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.dalvotor.control.api.ApiClient;

public class PhoneInfoUtil {
    /**
     * 清单 meta-data 的值；没有这个键时为 "null"
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Joining with "" turns any stored type into text; for example, an integer 12 gives
            // "12".
            return appInfo.metaData.get(key) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, and it gives an empty string rather than
        // "null".
        return "";
    }

    public static String getGameName(Context context) {
        return getMetaData(context, "DALVOTOR_GAMENAME");
    }

    /**
     * 服务端登录验证下发的 from_id，没有时用清单里的渠道号
     */
    public static String getRealFromId(Context context) {
        String fromId = ApiClient.getInstance(context).getFromId();
        // Example: a value "abc" from ApiClient is returned as is, while null or "" falls through
        // to the manifest value.
        if (!TextUtils.isEmpty(fromId)) {
            return fromId;
        }
        return getMetaData(context, "DALVOTOR_ChanleId");
    }
}
