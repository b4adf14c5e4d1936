/*
 * Polls the backend for the state of the latest order and reports success to the advert hub.
 * setChargeInfo caches user_id, order_id and channel in SharedPreferences and starts a Timer.
 * Every 3 seconds, sendOrderMessage reloads that cached order and posts it to OrderHandler. The
 * handler's OrderQueryTask calls ApiClient and, on code 0, calls reportPayFinish, which sends
 * SDK_PAY_FINISH. Polling goes on until cancelTimer or stopAndFlush is called, and stopAndFlush
 * also sends one last query.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.logging.DebugLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryManager {
    private static OrderQueryManager instance;
    Context context;
    /**
     * The timer is static while the manager is a singleton; setChargeInfo cancels any previous
     * timer so that only one polls at a time.
     */
    private static Timer timer;
    private CommonSdkChargeInfo chargeInfo;
    private String channel;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that makes the
     * first getInstance call, and Android throws if that thread has none.
     */
    private Handler handler = new OrderHandler(this);
    ExecutorService executor;

    private OrderQueryManager(Context c){
        context = c;
        //启动线程池
        executor = Executors.newCachedThreadPool();
    }

    public static OrderQueryManager getInstance(Context context){
        if(instance == null){
            instance = new OrderQueryManager(context);
        }
        return instance;
    }

    void reportPayFinish(String data){
        if(!TextUtils.isEmpty(data)){
            JSONObject orderData;
            try {
                orderData = new JSONObject(data);
                orderData.put("is_success",true);
                DebugLog.log("Dalvotor 查询订单数据："+orderData.toString());
                AdvertObserverHub.getInstance(context).notifyAdvertReport(context,AdvertStatusEnum.SDK_PAY_FINISH,orderData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendOrderMessage(JSONObject order){
        try{
            if(order == null){
                // This runs on the Timer thread. When nothing is cached, the empty string fails to
                // parse and the JSONException skips the send.
                order = new JSONObject(loadCachedOrder());
            }
            order.put("dalvotor_adver_order","advert");
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = order;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String loadCachedOrder(){
        SharedPreferences prefs = context.getSharedPreferences("dalvotor_adver_order", Context.MODE_PRIVATE);
        return prefs.getString("advert", "");
    }

    public void stopAndFlush(){
        if(null != timer){
            timer.cancel();
            timer = null;
            sendOrderMessage(null);
        }
    }

    public void setChargeInfo(CommonSdkChargeInfo info,String channel){
        chargeInfo = info;
        this.channel = channel;
        try {
            JSONObject cached = new JSONObject().put("user_id", info.getUid()).put("order_id", info.getOrderId()).put("channel", channel);
            // commit writes synchronously, so the first tick, 3000 ms later, already reads this
            // order.
            context.getSharedPreferences("dalvotor_adver_order", Context.MODE_PRIVATE).edit().putString("advert", cached.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendOrderMessage(null);
            }
        }, 3000, 3000);
    }

    public void cancelTimer(){
        if(null != timer){
            timer.cancel();
            timer = null;
        }
    }

}
