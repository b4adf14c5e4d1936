/*
 * Reports registration and in-app purchase events to ByteDance's AppLog and GameReportHelper, and
 * mirrors each one as an advert log tagged with platform_type tt through ApiClient. A lazily
 * created singleton keeps the first Context passed in and a cached thread pool that runs every log
 * send. The static advertApp flag, cleared when the config resource is missing, stops
 * applicationInit, onAdvertPayFinish and setAdvertRegister. applicationInit should run first: it
 * reads the app id and channel, sets up AppLog and starts a timer that zeroes the registration
 * counter every minute. setAdvertRegister raises that counter, and onDestroy drains it into
 * pre-register reports.
 */
package cn.dalvotor.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.util.Utils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条广告统计
 */
public class TouTiaoImpl {
    Context mContext;
    String TTAppid;
    private String TTChannel;
    private static TouTiaoImpl touTiaoImpl;
    ExecutorService executorService;
    /**
     * Starts true, and within this class it is only cleared by getInstance, when the config
     * resource is absent from the first context's class.
     */
    static boolean advertApp=true;
    /**
     * Public and static, so code outside this class can clear it too. onDestroy reads it to decide
     * whether to skip the drain.
     */
    public static boolean exitNormal=true;
    /**
     * Raised once per registration, zeroed by the timer every 60 seconds, and decremented by
     * onDestroy for each pre-register report it queues.
     */
    static int regiserNum;
    private TouTiaoImpl(Context context) {
        mContext = context;
        executorService = Executors.newCachedThreadPool();
    }

    public static TouTiaoImpl getInstance(Context context) {
        // Not synchronized. Later calls return the first instance with its first context and
        // ignore their argument, so the config check runs only once, on that first context's
        // class.
        if (touTiaoImpl==null){
            touTiaoImpl = new TouTiaoImpl(context);
            Class c = context.getClass();
            URL confUrl = c.getResource("/META-INF/dalvotorConfig.properties");
            if(confUrl == null){
                advertApp = false;
            }
        }
        return touTiaoImpl;
    }

    /**
     * 内购支付推广
     */
    private void onTouTiaoPayFinish(final JSONObject orderObject,final String content_type, final String content_name,final String content_id, int quantity, final String payType, String currency, boolean is_success, final int amount) {
        /**
         * content_type: 游戏内容类型
         * content_name: 内购内容的名称
         * content_id: 游戏内容的ID
         * quantity: 购买物品的数量
         * pay_type: 支付类型
         * currency: 支付货币类型
         * is_success: 支付是否成功，此处固定上报true
         * value: 支付金额
         */
        GameReportHelper.onEventPurchase(content_type,content_name,content_id,quantity,payType,currency,true,amount);
        // cancelOrder runs on the caller's thread after the SDK report and before the log send is
        // queued.
        OrderManager.getInstance(mContext).cancelOrder();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Pool threads are reused, and Looper.prepare throws if the thread already has a
                // Looper, so it is only prepared on the first task a thread runs.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("type","purchase");
                    jo.put("platform_type","tt");
                    // amount is already in whole units here, so the log gets the divided value.
                    jo.put("order_amount",amount);
                    jo.put("order_id",""+orderObject.optString("order_id"));
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mContext).sendAdvertLog(jo);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }

    private static TimerTask task;
    private static Timer timer;
    /**
     * Each call makes a new Timer and task and overwrites the static references to the previous
     * ones.
     */
    private void statisticsTouTiaoHeartJump() {
        /**
         * 每60秒将regiserNum清零
         */
        timer = new Timer();
        task = new TimerTask(){
            @Override
            public void run() {
                regiserNum = 0;
            }
        };
        //一分钟后执行，之后每间隔一分钟执行
        timer.schedule(task, 60000, 60000);
    }

    /**
     * When advertApp is false, this returns without reading config, setting up AppLog or starting
     * the timer.
     */
    public void applicationInit() {
        if (!advertApp) return;
        String advert_pamras=null;
        try {
            Properties props = new Properties();
            // The resource is resolved against the stored context's class, the same class that
            // getInstance checked.
            props.load(mContext.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
            advert_pamras = props.getProperty("dalvotor_advert_params");
            // Field 0 is unused here. Field 1 is the AppLog app id, and field 2, when present,
            // overrides the channel from Utils.getRealFromId. A missing key or a list with only one
            // field leaves the app id null.
            String[] params = advert_pamras == null ? new String[0] : advert_pamras.split(",");
            TTAppid = params.length > 1 ? params[1] : null;
            // For example, a,123,c gives app id 123 and channel c, while a,123 gives app id 123
            // and takes the channel from Utils.getRealFromId.
            TTChannel=params.length<3?Utils.getRealFromId(mContext):params[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        // AppLog is set up only when an app id was read (a missing, "null" or one-field value has
        // none). The reset timer starts either way.
        if (TTAppid != null) {
            Log.d("TeaLog", "Dalvotor 头条参数：" + " channel:" + TTChannel + " appid:" + TTAppid);
            InitConfig config = new InitConfig(TTAppid, TTChannel);
            config.setUriConfig(0);//0-中国
            AppLog.setEnableLog(true);  //Debugger日志
            config.setEnablePlay(true);
            AppLog.init(mContext, config);
        }
        statisticsTouTiaoHeartJump();
    }

    public void init(final Activity activity) {
    }

    public void setUserUniqueID(String imei) {
    }

    /**
     * 内购支付推广
     * @param jsonObject content_type;body;content_id;content_num;pay_type;currency;is_success;amount;order_id
     */
    public void onAdvertPayFinish(JSONObject jsonObject) {
        if (!advertApp) return;
        // amount is cut from hundredths by integer division, so 650 becomes 6 and a missing amount
        // gives 0. Missing text fields fall back to the defaults shown, and content_num falls back
        // to 1.
        onTouTiaoPayFinish(jsonObject,jsonObject.optString("content_type",""),jsonObject.optString("body","元宝"),jsonObject.optString("content_id",""),jsonObject.optInt("content_num",1),jsonObject.optString("pay_type","sdk"),jsonObject.optString("currency","CNY"),jsonObject.optBoolean("is_success",true),jsonObject.optInt("amount")/100);
    }

    public void setAdvertRegister() {
        if (!advertApp) return;
        GameReportHelper.onEventRegister("dalvotor",true);
        // Counted after the SDK report, so onDestroy can send one pre-register report per
        // registration made since the last timer reset.
        regiserNum++;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("type","register");
                    jo.put("platform_type","tt");
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mContext).sendAdvertLog(jo);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }

    /**
     * The first call after startup only clears exitNormal. A later call, or any call after
     * exitNormal was set false elsewhere, sends one pre-register report per counted registration.
     * Each report is queued on a pooled thread, and the counter drops to 0.
     */
    public void onDestroy() {
        if (exitNormal) {
            exitNormal = false;
        }else{
            while (regiserNum>0){
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        JSONObject jo = new JSONObject();
                        try {
                            // If applicationInit found no app id, TTAppid is null, and org.json's
                            // put removes the key instead of storing a null.
                            jo.put("tt_appid",TTAppid);
                            jo.put("app_package",mContext.getPackageName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiClient.getInstance(mContext).sendTouTiaoBeforeRegister(jo);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                });
                // Decremented on the calling thread after each task is queued, so the loop queues
                // one task per counted registration.
                regiserNum--;
            }
        }
    }
}
