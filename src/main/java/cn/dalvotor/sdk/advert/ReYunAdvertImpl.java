/*
 * Reports app lifecycle and payment events to the ReYun Tracking SDK, and mirrors each one as an
 * advert log through ApiClient. All methods that do work are static and share mActivity and the
 * advertApp flag, and every reporting method returns at once while that flag is false. init must
 * run before the other calls, because it sets up Tracking and stores the Activity whose context
 * each report thread hands to ApiClient. Each report calls Tracking on the caller's thread, then
 * builds a JSON log tagged with platform_type reyun and sends it from a new background thread.
 */
package cn.dalvotor.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.dalvotor.sdk.api.ApiClient;

import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ReYunAdvertImpl {
   /**
    * Gates every static reporting method. It is package-visible, and within this class it is only
    * ever set to false, by init when the config resource cannot be found.
    */
   static boolean advertApp;
    private Context mContext;
    static Activity mActivity;

    public static void exitSDK(){
        if (!advertApp) return;
        Tracking.exitSdk();
    }

    public static void init(final Activity activity){
        // Stored before the flag check, so the Activity is kept even when reporting is off.
        mActivity = activity;
        if (!advertApp) return;
        Class c = activity.getClass();
        // The resource is looked up through the Activity's class, and the leading slash makes the
        // path absolute, so it names META-INF at the root of the packaged resources.
        URL confUrl = c.getResource("/META-INF/dalvotorConfig.properties");
        if(confUrl == null){
            advertApp = false;
            return;
        }
        Properties props = new Properties();
        try {
            props.load(c.getResourceAsStream("/META-INF/dalvotorConfig.properties"));
        } catch (IOException e) {
            // A failed load is only logged, which leaves props empty.
            e.printStackTrace();
        }
        // A missing dalvotor_advert_params key leaves this null and the split below throws. The first
        // comma-separated field is the app key and the optional second is the channel.
        String advert_params = props.getProperty("dalvotor_advert_params");
        String[] params = advert_params.split(",");
        //YUN_APP_KEY
        String yun_app_key = params[0];
        //渠道 channel，没有则为_default_
        String yun_channel_id = params.length>1?params[1]:"_default_";
        // Tracking gets the Application rather than the Activity as its context.
        Tracking.initWithKeyAndChannelId(mActivity.getApplication(), yun_app_key, yun_channel_id);
        //false为正常模式，true为测试模式
        Tracking.setDebugMode(false);

        // Each report runs on its own thread that prepares a Looper and quits it once the report
        // is sent, so the thread then ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("type","activate");
                    jo.put("platform_type","reyun");
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mActivity).sendAdvertLog(jo);
                // Quitting before loop() means loop() handles only messages that are already due
                // and then returns, instead of blocking the thread forever.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 上报支付完成到热云，并发送广告日志
     */
    public static void onAdvertPayFinish(final JSONObject jsonObject) {
        if (!advertApp) return;
        // The amount arrives in hundredths and is cut to whole units by integer division before
        // Tracking gets it, so 1999 becomes 19 and a missing amount gives 0. The advert log below
        // keeps the raw value and defaults it to 100.
        Tracking.setPayment(jsonObject.optString("order_id"),"phone", "CNY",jsonObject.optInt("amount")/100);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                JSONObject jo = new JSONObject();
                try {
                    // Concatenating with an empty string turns a missing user_id into the text
                    // null instead of leaving the key out.
                    jo.put("user_id",""+jsonObject.opt("user_id"));
                    jo.put("type","purchase");
                    jo.put("platform_type","reyun");
                    jo.put("order_amount",jsonObject.optInt("amount",100));
                    jo.put("order_id",""+jsonObject.opt("order_id"));
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mActivity).sendAdvertLog(jo);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 统计充值下单
     *
     * @param jsonObject 订单信息
     */
    public static void setChargeInfo(final JSONObject jsonObject) {
        if (!advertApp) return;
        // Uses the same hundredths-to-whole conversion as the payment report, but reads the fee
        // and uid keys instead of amount and user_id.
        Tracking.setOrder(jsonObject.optString("order_id"),"CNY", jsonObject.optInt("fee")/100);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("user_id",""+jsonObject.opt("uid"));
                    jo.put("type","createOrder");
                    jo.put("platform_type","reyun");
                    jo.put("order_amount",jsonObject.optInt("fee",100));
                    jo.put("order_id",""+jsonObject.opt("order_id"));
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mActivity).sendAdvertLog(jo);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 上报登录事件
     */
    public static void setSDKLogin(final JSONObject jsonObject) {
        if (!advertApp) return;
        // Tracking gets an empty string when user_id is missing, while the log below gets the text
        // null.
        Tracking.setLoginSuccessBusiness(jsonObject.optString("user_id"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("user_id",""+jsonObject.opt("user_id"));
                    jo.put("type","login");
                    jo.put("platform_type","reyun");
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mActivity).sendAdvertLog(jo);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 上报注册事件
     */
    public static void setSDKRegister(final JSONObject jsonObject) {
        if (!advertApp) return;
        Tracking.setRegisterWithAccountID(jsonObject.optString("user_id"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("user_id",""+jsonObject.opt("user_id"));
                    jo.put("type","register");
                    jo.put("platform_type","reyun");
                    jo.put("empower","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.getInstance(mActivity).sendAdvertLog(jo);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public void applicationInit(Context context) {
        // mContext is private and nothing else in this class reads it.
        mContext = context;
    }

    public void onDestroy(Context context) {
    }
}
