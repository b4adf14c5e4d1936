/*
 * Static helpers that call the platform login and charge endpoints directly, outside
 * SdkCenterManger's checks. Each obtains the ApiClient through getInstance for the activity and
 * wraps the caller's callback in an ExposeCallbackRelay.
 */
package cn.dalvotor.sdk;

import android.app.Activity;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.ApiExposeCallBack;

import org.json.JSONObject;

public class SdkExposeApi {
    /**
     * Login with caller-supplied credentials; the result is passed to the callback through
     * ExposeCallbackRelay.
     */
    static public void sdkLogin(Activity activity, String appId, String oldId, String token,final ApiExposeCallBack apiExposeCallBack)
    {

        ApiClient apiClient = ApiClient.getInstance(activity);
        apiClient.platformlogin(appId,oldId,token,new ExposeCallbackRelay(apiExposeCallBack));
    }
    

    static public void sdkCharge(Activity activity,JSONObject param,final ApiExposeCallBack apiExposeCallBack){
        ApiClient apiClient = ApiClient.getInstance(activity);
        // No amount conversion or pre-payment check happens here; param goes to charge as given.
        apiClient.charge(param,new ExposeCallbackRelay(apiExposeCallBack));
    }
}
