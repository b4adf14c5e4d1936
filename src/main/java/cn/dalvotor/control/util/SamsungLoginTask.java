/*
 * Fetches a user id on a worker thread through samsungGetUserId, stores the uid from the JSON data
 * in the shared CommonBackLoginInfo, and notifies the Samsung callback of success. A failed call
 * is only logged, and the callback is not called.
 */
package cn.dalvotor.control.util;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.SamSungCommonSdkCallBack;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SamsungLoginTask
  implements Runnable
{
  final Activity activity;
  final SamSungCommonSdkCallBack callBack;
  final HashMap loginParams;

  SamsungLoginTask(Activity activity, HashMap loginParams, SamSungCommonSdkCallBack callBack)
  {
    this.activity = activity;
    this.loginParams = loginParams;
    this.callBack = callBack;
  }

  public void run()
  {
    // Prepares a Looper for this worker thread; it is quit before the loop at the end, so the
    // thread ends.
    Looper.prepare();
    ResultInfo resultInfo = ApiClient.getInstance(this.activity).samsungGetUserId(this.loginParams);
    if ((resultInfo.code == 0) && (!TextUtils.isEmpty(resultInfo.data)))
    {
      try
      {
        JSONObject dataJson = new JSONObject(resultInfo.data);
        // If data is not JSON or lacks uid, the exception is printed and success is still notified
        // with whatever userId was stored before.
        CommonBackLoginInfo.getInstance().userId = dataJson.getString("uid");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      ResultNotify.notifySamsungLoginSuccess(CommonBackLoginInfo.getInstance(), this.callBack);
    }
    else
    {
      // A non-zero code or empty data only logs the message; no failure is sent to the callback.
      Log.e("commonsdk", "login err " + resultInfo.msg);
    }
    Looper.myLooper().quitSafely();
    Looper.loop();
  }
}
