/*
 * Callback interface receiving an advert status event with its context and event-specific data.
 */
package cn.dalvotor.commonsdk.api;

import android.content.Context;

import cn.dalvotor.commonsdk.advert.AdvertStatusEnum;

public interface AdvertSdkObserver {
    void reportAdvertEvent(Context context, AdvertStatusEnum status, Object data);
}
