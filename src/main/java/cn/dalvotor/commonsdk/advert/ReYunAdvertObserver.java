/*
 * Forwards hub events to the ReYun tracking SDK, but only when the config resource is on the
 * classpath of the context's class. SDK_INIT reads the app key from the config, and register and
 * login pass the logged-in user id. SDK_CREATE_ORDER stores the charge info that SDK_PAY_FINISH
 * later reads, so create-order must come first. ON_DESTROY exits the SDK, and registration also
 * queues ReYunRegisterTask on the pool to report to the backend.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;

import cn.dalvotor.commonsdk.api.AdvertSdkObserver;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ReYunAdvertObserver implements AdvertSdkObserver {
    private static ReYunAdvertObserver instance;
    CommonSdkChargeInfo chargeInfo;
    private String tag = "dalvotor";
    ExecutorService executor;

    private ReYunAdvertObserver(){
        executor = Executors.newCachedThreadPool();

    }

    public static ReYunAdvertObserver getInstance(){
        if(instance == null){
            instance = new ReYunAdvertObserver();
        }
        return instance;
    }

    public void reportAdvertEvent(Context context, AdvertStatusEnum status, Object data) {

        if(context.getClass().getResource("/META-INF/dalvotorConfig.properties") == null){return;}

        switch (status){
            case SDK_INIT: {
                String tkAppId = "";
                Properties p = new Properties();
                try {
                    p.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Enumeration enuKeys = p.propertyNames();
                while (enuKeys.hasMoreElements()) {
                    String key = (String) enuKeys.nextElement();
                    String value = p.getProperty(key);
                    System.out.println(key + "=" + value);
                }
                String advertParams = p.getProperty("dalvotor_advert_params");
                // The first comma-separated field is the tracking app key. With no comma, the
                // whole value is the key; without the property there is no key, and no init.
                if(advertParams == null){
                    break;
                }
                if(advertParams.contains(",")){
                    // "k1,x" gives k1 and ",x" gives an empty key, since split keeps leading empty
                    // fields.
                    tkAppId = advertParams.split(",")[0];
                }else {
                    tkAppId = advertParams;
                }

                // The channel is always _default_, whatever the config holds, and debug mode is
                // switched off after init.
                Tracking.initWithKeyAndChannelId(context.getApplicationContext(), tkAppId, "_default_");
                ReYunConst.DebugMode = false;
                break;
            }

            case SDK_REGISTER: {
                JSONObject u = new JSONObject();
                try {
                    u.put("userId",CommonBackLoginInfo.getInstance().userId+"_"+PhoneInfoUtil.getMetaData(context,"DALVOTOR_GAMEID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Tracking.setRegisterWithAccountID(CommonBackLoginInfo.getInstance().userId);
                Logger.d(tag,"热云设置SDk注册");
                executor.execute(new ReYunRegisterTask(this,context));
                break;
            }
            case SDK_LOGIN: {
                Tracking.setLoginSuccessBusiness(CommonBackLoginInfo.getInstance().userId);
                Logger.d(tag,"热云设置SDk登录");

                break;
            }
            case SDK_CREATE_ORDER: {
                // The charge info is stored in a field so SDK_PAY_FINISH can report the same
                // order. A later create-order replaces it, so a payment is always reported against
                // the most recent order.
                chargeInfo = (CommonSdkChargeInfo) data;
                // The amount is divided by 100 before it is reported, so 600 is passed as 6.
                Tracking.setOrder(chargeInfo.getOrderId(), "CNY", chargeInfo.getAmount() / 100);

                Logger.d(tag,"热云设置充值数据");
                break;
            }
            case SDK_PAY_FINISH: {
                // The event data is not read here. Order id and amount come from the stored charge
                // info, and the payment type is fixed to phone.
                Tracking.setPayment(chargeInfo.getOrderId(), "phone", "CNY", chargeInfo.getAmount() / 100);
                Logger.d(tag,"热云设置充值成功");
                break;
            }
            case GAME_CREATE_ROLE: {
                // Role creation is sent as the generic custom event event_1.
                Tracking.setEvent("event_1");
                Logger.d(tag,"热云设置创角成功");
                break;
            }
            case ON_DESTROY:{
                Logger.d(tag,"热云退出");
                Tracking.exitSdk();
                break;
            }
        }
    }
}
