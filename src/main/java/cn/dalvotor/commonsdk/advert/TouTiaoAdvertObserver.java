/*
 * Forwards the SDK's advert lifecycle events to the ByteDance AppLog SDK and, for register and
 * purchase, also to the backend through report tasks. One shared instance is used.
 * APPLICATION_INIT is the only path that sets appId and channel from a bundled properties file and
 * initialises AppLog. Register and purchase events call GameReportHelper on the caller's thread,
 * then hand the backend report to a cached thread pool.
 */
package cn.dalvotor.commonsdk.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.AdvertSdkObserver;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TouTiaoAdvertObserver implements AdvertSdkObserver {
    private static TouTiaoAdvertObserver instance;
    String appId;
    String channel = "";
    /**
     * Cached pool: report tasks run off the caller's thread and may reuse idle threads, which is
     * why each task copes with a looper already present on its thread.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    private TouTiaoAdvertObserver() {
    }

    public static TouTiaoAdvertObserver getInstance() {
        if (instance == null) {
            instance = new TouTiaoAdvertObserver();
        }

        return instance;
    }

    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum status, Object data) {
        // With no properties resource reachable from the context's class, every status is ignored,
        // initialisation included.
        if (context.getClass().getResource("/META-INF/dalvotorConfig.properties") == null) {
            return;
        }
        switch (status) {
            case APPLICATION_INIT:
                String advertParams = null;

                try {
                    Properties properties = new Properties();
                    properties.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
                    // An IOException leaves advertParams null, which the check below turns into an
                    // early return.
                    advertParams = properties.getProperty("dalvotor_advert_params");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Initialisation is skipped when the property is missing, empty, holds the literal
                // text "null" or has no second entry.
                if (TextUtils.isEmpty(advertParams) || advertParams.equals("null") || advertParams.split(",").length < 2) {
                    return;
                }
                // comma-separated values: the app id is the second entry, an optional channel the third
                String[] parts = advertParams.split(",");
                this.appId = parts[1];
                // Example: "a,123" gives appId "123" and a channel from
                // PhoneInfoUtil.getRealFromId; "a,123,web" gives channel "web". The first entry is
                // not read here.
                this.channel = parts.length < 3 ? PhoneInfoUtil.getRealFromId(context) : parts[2];

                Log.d("TeaLog", "Dalvotor 头条参数： channel:" + this.channel + " appid:" + this.appId);
                InitConfig config = new InitConfig(this.appId, this.channel);
                config.setUriConfig(0);
                AppLog.setEnableLog(true);
                config.setEnablePlay(true);
                AppLog.init(context, config);
                break;
            case SDK_REGISTER:
                GameReportHelper.onEventRegister("dalvotor", true);
                this.executor.execute(new TtRegisterReportTask(this, context));
                break;
            case SDK_PAY_FINISH:
                // Purchase data must be a JSONObject; another type fails the cast, and null fails
                // at the first optString call.
                JSONObject payInfo = (JSONObject) data;
                // The amount is divided by 100 in integer arithmetic, so 1999 reports 19 and a
                // missing amount reports 0.
                GameReportHelper.onEventPurchase(payInfo.optString("content_type", ""), payInfo.optString("body", "元宝"), payInfo.optString("content_id", ""), payInfo.optInt("content_num", 1), payInfo.optString("pay_type", "sdk"), payInfo.optString("currency", "CNY"), payInfo.optBoolean("is_success", true), payInfo.optInt("amount") / 100);
                OrderQueryManager.getInstance(context).cancelTimer();
                this.executor.execute(new TtPurchaseReportTask(this, payInfo, context));
                break;
            default:
                break;
        }

    }
}
