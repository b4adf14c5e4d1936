/*
 * Static helpers over the private SharedPreferences file dalvotor_sdk_sp, which return false, 0 or
 * an empty string for missing keys. Every write uses commit, so the value is stored synchronously
 * before the method returns. Int and string reads and writes are logged with their values under
 * sendLog.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalvotor.sdk.util.log.LogUtil;
import cn.kkk.sdk.util.AesUtil;

public class SpUtil {
	
    /**
     * Returns null for a null context; only putString and getString check for that, so the other
     * helpers throw NullPointerException in that case.
     */
    private static SharedPreferences getPrefs(Context context) {
    	if(context == null) {
    		return null;
    	}
    	SharedPreferences prefs = 
        		context.getSharedPreferences("dalvotor_sdk_sp",
                Context.MODE_PRIVATE);
        // The cipher is created once, lazily, on the first lookup with a non-null context.
        if (cipher == null) {
            cipher = new AesUtil();
        }
        return prefs;
    }

    private static AesUtil cipher;
    
    public static Boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }
    
    
	public static void putInt(Context context, String key, int value) {
		LogUtil.debugTagged("set key:"+key+",value:"+value,"sendLog");
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putInt(key, value);
        edit.commit();
    }


    public static void putBoolean(Context context,String key, Boolean value) {
    	SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void putString(Context context,String key, String value) {
        LogUtil.debugTagged("set key:"+key+",value:"+value,"sendLog");
        SharedPreferences prefs = getPrefs(context);
        if(prefs == null) {
        	return;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }
    
    public static int getInt(Context context, String key) {
        int value = getPrefs(context).getInt(key, 0);

        LogUtil.debugTagged("get key:"+key+",value:"+value,"sendLog");
        return value;
    }

    public static String getString(Context context, String key) {
    	// A null context yields an empty string, the same as a missing key.
    	if(getPrefs(context) == null) {
    		return "";
    	}
        String value = getPrefs(context).getString(key, "");

        LogUtil.debugTagged("get key:"+key+",value:"+value,"sendLog");
        return value;
    }
}
