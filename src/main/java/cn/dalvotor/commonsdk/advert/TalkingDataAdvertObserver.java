/*
 * Forwards hub events to the TalkingData CPA SDK, and skips all of them when the config resource
 * is not on the classpath of the context's class. SDK_INIT initializes the SDK from the
 * appid,channelid params, and register and login pass the logged-in user id. SDK_PAY_FINISH and
 * GAME_CREATE_ROLE read the order and role data passed with the event. Register and payment also
 * queue backend reports on the pool.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.AdvertSdkObserver;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.Logger;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TalkingDataAdvertObserver implements AdvertSdkObserver {
    private static TalkingDataAdvertObserver instance;
    String appId;
    private TalkingDataAdvertObserver() {
    }


    /**
     * The field is initialized before the constructor body runs, so the pool exists as soon as
     * getInstance returns.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    public static TalkingDataAdvertObserver getInstance() {
        if(instance == null){
            instance = new TalkingDataAdvertObserver();
        }
        return instance;
    }

    public void reportAdvertEvent(Context context, AdvertStatusEnum status, Object data) {
        if(context.getClass().getResource("/META-INF/dalvotorConfig.properties") == null){return;}

        switch (status){
            case SDK_INIT: {
                Logger.d("TD广告初始化");
                try {
                    Properties p = new Properties();
                    p.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
                    String advertParams = p.getProperty("dalvotor_advert_params");
                    // The params are appid,channelid. Init is skipped unless both fields are there.
                    if(!TextUtils.isEmpty(advertParams) && !advertParams.equals("null") && advertParams.split(",").length >= 2){
                        // Fields after the second are ignored: "a,b,c" still initializes with
                        // appid a and channel b.
                        String params[] = advertParams.split(",");
                        String advertAppid = params[0];//配置文件第一个参数是appid
                        String advertChannelId = params[1];//配置文件第二个参数是channelid

                        Log.d("dalvotor","Dalvotor TD参数： advertAppid:"+advertAppid+" advertChannelId:"+advertChannelId);
                        TalkingDataAppCpa.init(context, advertAppid, advertChannelId);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            }
            case SDK_REGISTER: {
                TalkingDataAppCpa.onRegister(CommonBackLoginInfo.getInstance().userId);

                executor.execute(new TalkingDataRegisterTask(this,context));
                break;
            }
            case SDK_LOGIN: {
                TalkingDataAppCpa.onLogin(CommonBackLoginInfo.getInstance().userId);

                break;
            }

            case SDK_PAY_FINISH:{

                // The data must be a JSONObject. amount defaults to 100, and a missing order_id is
                // sent as the text "null".
                JSONObject order = (JSONObject) data;
                // Currency is fixed to CNY and the payment type to mi; the app id argument comes
                // from the appId field.
                TalkingDataAppCpa.onPay(appId, order.opt("order_id")+"", order.optInt("amount",100), "CNY","mi");
                Logger.d("TD广告上报充值成功");
                executor.execute(new TdPurchaseReportTask(this,order,context));
                break;
            }

            case GAME_CREATE_ROLE:{
                // The data for this status must be a CommonSdkExtendData, and only its role id is
                // reported.
                CommonSdkExtendData extendData = (CommonSdkExtendData) data;
                TalkingDataAppCpa.onCreateRole(extendData.getRoleId());
                Logger.d("TD广告上报创角");
                break;
            }
        }
    }
}
