/*
 * Serializes any object to JSON with a fresh Gson; null gives the string null.
 */
package com.dalvotor.commonsdk_platformsdk.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static String GsonToString(Object object) {
        return new Gson().toJson(object);
    }
}
