/*
 * Returns the newest last-known location across the enabled providers.
 */
package com.dalvotor.utils.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {
    /**
     * 最近一次已知位置，没有权限或没有位置时为 null
     */
    @SuppressLint("MissingPermission")
    public static Location getLocations(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers. When there are several fixes, the one
        // with the latest timestamp wins, and a tie keeps the earlier provider.
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }
}
