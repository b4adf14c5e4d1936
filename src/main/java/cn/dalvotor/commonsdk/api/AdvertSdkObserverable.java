/*
 * Declares the subject side of the advert observer pattern: registering and removing observers,
 * and notifying them with an event's context, status and data.
 */
package cn.dalvotor.commonsdk.api;

import android.content.Context;

import cn.dalvotor.commonsdk.advert.AdvertStatusEnum;

public interface AdvertSdkObserverable {
    void registerAdvert(AdvertSdkObserver observer);

    void removeAdvert(AdvertSdkObserver observer);

    void notifyAdvertReport(Context context, AdvertStatusEnum status, Object data);
}
