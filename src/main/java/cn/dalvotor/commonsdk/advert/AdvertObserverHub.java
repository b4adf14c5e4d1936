/*
 * Fans SDK lifecycle and payment events out to the registered advert observers. getInstance
 * creates the single hub. On that first call only, it enables the hub if the config resource is on
 * the classpath of the caller's context class. notifyAdvertReport then logs each status and passes
 * the same context, status and data to every observer in registration order. When the hub is
 * disabled, events are dropped before they are logged.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;

import cn.dalvotor.commonsdk.api.AdvertSdkObserver;
import cn.dalvotor.commonsdk.api.AdvertSdkObserverable;
import cn.dalvotor.commonsdk.logging.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdvertObserverHub implements AdvertSdkObserverable {
    private static boolean enabled;
    private static AdvertObserverHub instance;
    private List observers;

    private AdvertObserverHub() {
        observers = new ArrayList();
    }

    public static AdvertObserverHub getInstance(Context context){
        if(instance == null){

            // check dalvotorConfig exists
            if(context.getClass().getResource("/META-INF/dalvotorConfig.properties") != null){
                enabled = true;
            }

            instance = new AdvertObserverHub();
        }
        return instance;
    }

    public void notifyAdvertReport(Context context, AdvertStatusEnum status, Object data){
        if(enabled == false){return;}

        DebugLog.log("上报事件："+status);
        if(observers.isEmpty()){return;}
        Iterator i = observers.iterator();
        while(i.hasNext()){
            AdvertSdkObserver ob =  (AdvertSdkObserver) i.next();
            ob.reportAdvertEvent(context,status,data);
        }

    }

    public void registerAdvert(AdvertSdkObserver advertSdkObserver) {
        // Duplicates are kept, so an observer registered twice receives each event twice.
        observers.add(advertSdkObserver);
    }

    public void removeAdvert(AdvertSdkObserver advertSdkObserver) {
        if(!observers.isEmpty()){
            // List.remove drops only the first matching entry.
            observers.remove(advertSdkObserver);
        }
    }

}
