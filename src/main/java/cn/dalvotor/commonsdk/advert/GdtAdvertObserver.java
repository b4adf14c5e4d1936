/*
 * Forwards hub events to the GDT action SDK, and for registration and payment also posts a report
 * to the backend on a cached thread pool. APPLICATION_INIT reads the config resource and
 * initializes GDT. SDK_REGISTER and SDK_PAY_FINISH log GDT actions and queue GdtRegisterTask or
 * GdtPurchaseTask. ON_RESUME logs an app start, and every other status is ignored. The singleton
 * and its pool live for the process, so queued tasks share idle threads.
 */
package cn.dalvotor.commonsdk.advert;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.AdvertSdkObserver;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtAdvertObserver implements AdvertSdkObserver {
    private static GdtAdvertObserver instance;
    private String tag = "GDTAction";

    ExecutorService executor;

    private GdtAdvertObserver(){
        // A cached pool creates a new thread when none is idle and reuses idle ones, so tasks from
        // events that arrive close together run concurrently.
        executor = Executors.newCachedThreadPool();
    }

    public static GdtAdvertObserver getInstance(){
        if(instance == null){
            instance = new GdtAdvertObserver();
        }
        return instance;
    }

    // 启动
    private void reportAppStart(Context context){
        // Below Android M, permissions are granted at install, so the start is logged without a
        // check. From M on, it is logged only while READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //验证是否许可权限
            List<String> failList = new ArrayList<>();
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                failList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (failList.size() != 0) {//若有已拒绝的权限时不再进行后续操作。
                return;
            }
        }
        GDTAction.logAction("START_APP");
    }

    public void reportAdvertEvent(Context context, AdvertStatusEnum status, Object data) {
        switch (status){
            case APPLICATION_INIT: {
                try {
                    Properties p = new Properties();
                    p.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
                    String advertParams = p.getProperty("dalvotor_advert_params");
                    String Useractionsetid = "";
                    String Appsecretkey = "";
                    String Channelid = "";
                    // dalvotor_advert_params is comma separated as
                    // useractionsetid,appsecretkey[,channelid]. Init is skipped unless it holds
                    // at least the first two fields.
                    if(!TextUtils.isEmpty(advertParams) && !advertParams.equals("null") && advertParams.split(",").length >= 2){
                        // String.split drops trailing empty fields, so "a,b," gives two entries
                        // and the channel falls back to PhoneInfoUtil, while "a,b,c" uses c.
                        String params[] = advertParams.split(",");
                        Useractionsetid = params[0];//配置文件第一个参数是useractionsetid
                        Appsecretkey = params[1];//配置文件第二个参数是appsecretkey
                        if(params.length < 3){
                            Channelid = PhoneInfoUtil.getRealFromId(context);
                        }else {
                            Channelid = params[2];//配置文件第三个参数是channelid
                        }
                        Log.d("dalvotor","Dalvotor 广点通参数： Useractionsetid:"+Useractionsetid+" Channelid:"+Channelid);
                        GDTAction.init(context, Useractionsetid, Appsecretkey);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case SDK_REGISTER: {
                GDTAction.logAction("REGISTER");
                Logger.d(tag,"广点通设置SDk注册");
                executor.execute(new GdtRegisterTask(this,context));
                break;
            }
            case SDK_PAY_FINISH:{

                // The data for this status must be a JSONObject. amount defaults to 100, and a
                // missing order_id becomes the text "null" through string concatenation.
                JSONObject gdtOrder = (JSONObject) data;
                JSONObject adverOrder = new JSONObject();
                try {
                    adverOrder.put("value",""+gdtOrder.optInt("amount",100));
                    adverOrder.put("name",gdtOrder.optString("body","元宝"));
                    adverOrder.put("order_id",""+gdtOrder.opt("order_id"));

                    GDTAction.logAction("PURCHASE", adverOrder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.d(tag, "广点通设置充值数据"+adverOrder.toString());

                // The backend report runs on the pool, after the GDT purchase action has been
                // logged on the calling thread.
                executor.execute(new GdtPurchaseTask(this,gdtOrder,context));
                break;
            }
            case ON_RESUME:{
                reportAppStart(context);
                break;
            }
        }
    }
}
