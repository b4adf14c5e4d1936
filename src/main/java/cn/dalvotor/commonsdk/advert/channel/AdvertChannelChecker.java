/*
 * Tests whether the value PhoneInfoUtil.getMetaData returns for DALVOTOR_ADVERT_CHANNEL contains
 * the given channel.
 */
package cn.dalvotor.commonsdk.advert.channel;

import android.content.Context;

import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

public class AdvertChannelChecker {
    public AdvertChannelChecker() {
    }

    public static boolean matchesChannel(Context context, String channel) {
        String params = PhoneInfoUtil.getMetaData(context, "DALVOTOR_ADVERT_CHANNEL");
        // Substring match, so "tt" also matches a value such as "ttx".
        return params.contains(channel);
    }
}
