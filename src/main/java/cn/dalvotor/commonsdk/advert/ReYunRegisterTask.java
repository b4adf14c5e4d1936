/*
 * Posts a ReYun register report, with platform_type ry, to the backend through ApiClient on a
 * thread of ReYunAdvertObserver's pool.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

class ReYunRegisterTask implements Runnable{
    final ReYunAdvertObserver owner;
    final Context context;
    ReYunRegisterTask(ReYunAdvertObserver owner, Context context){
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // A pool thread keeps the looper of an earlier task, which was quit when that task ended.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ApiClient apiClient = ApiClient.getInstance(context);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type","register");
        map.put("platform_type","ry");
        map.put("empower","1");

        ResultInfo result = apiClient.advertData(map);
        if(result.code == 0){
            Log.d("dalvotor","注册广告上报");
        }
        // quitSafely followed by Looper.loop handles the messages already due on this thread and
        // returns, letting the task finish and the thread rejoin the pool.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
