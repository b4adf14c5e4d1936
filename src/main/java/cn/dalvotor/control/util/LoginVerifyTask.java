/*
 * Verifies a login on a worker thread. The parameters go to ApiClient.userLoginVerify, fields of
 * the JSON answer are stored in the shared CommonBackLoginInfo singleton, and the outcome reaches
 * the callback through ResultNotify. After a success the optional handler gets message 200. The
 * common interface, when it also implements the advert, real-name or data-share interfaces, may be
 * told about a registration, asked to open real-name entry or asked for data. Failures are
 * reported to ReportHub and notified as a login failure with code -1.
 */
package cn.dalvotor.control.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.IAdvertInterface;
import cn.dalvotor.commonsdk.api.IDataShare;
import cn.dalvotor.commonsdk.api.IRealNameInterface;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.logging.DebugLog;
import cn.dalvotor.commonsdk.util.MessageUtil;
import cn.dalvotor.control.SdkConfig;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.autotest.AutoTestHelper;
import cn.dalvotor.control.reporter.core.ReportHub;
import cn.dalvotor.control.reporter.core.ReportEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginVerifyTask
  implements Runnable
{
  final Activity activity;
  final CommonSdkCallBack callBack;
  final CommonInterface commonInterface;
  /**
   * May be null; when present it gets message 200 after a successful login.
   */
  final Handler handler;
  final HashMap loginParams;

  LoginVerifyTask(HashMap loginParams, Activity activity, CommonSdkCallBack callBack, CommonInterface commonInterface, Handler handler)
  {
    this.loginParams = loginParams;
    this.activity = activity;
    this.callBack = callBack;
    this.commonInterface = commonInterface;
    this.handler = handler;
  }

  public void run()
  {
    // The thread gets its own Looper so calls made from here that need one (message display,
    // handlers bound to this thread) can work; it is quit before the loop at the end, so the
    // thread ends once what was posted to it is handled.
    Looper.prepare();
    // Only the parameter names are logged; the values carry login credentials
    DebugLog.debug("dalvotor_common", "登录验证的数据为:" + this.loginParams.keySet().toString());
    ResultInfo resultInfo = ApiClient.getInstance(this.activity).userLoginVerify(this.loginParams);
    // Success needs code 0 and a non-empty data string; code 0 with empty data takes the failure
    // branch, as does any other code.
    if ((resultInfo.code == 0) && (!TextUtils.isEmpty(resultInfo.data)))
    {
      String ext = null;
      try
      {
        JSONObject dataJson = new JSONObject(resultInfo.data);
        // from_id is optional and is stored on the API client only when the answer has it.
        if (dataJson.has("from_id"))
          ApiClient.getInstance(this.activity).setFromId(dataJson.optString("from_id"));
        // getString throws if any of these keys is missing, which skips the rest of the parsing
        // and fails the login in the catch below.
        CommonBackLoginInfo.getInstance().userId = dataJson.getString("user_id");
        CommonBackLoginInfo.getInstance().guid = dataJson.getString("guid");
        CommonBackLoginInfo.getInstance().cp_ext = dataJson.getString("cp_ext");
        CommonBackLoginInfo.getInstance().new_sign = dataJson.getString("new_sign");
        CommonBackLoginInfo.getInstance().timestamp = dataJson.getString("timestamp");
        // opt does not throw, so a missing is_register is stored as the text "null".
        CommonBackLoginInfo.getInstance().isRegister = "" + dataJson.opt("is_register");
        // optInt defaults to 1, so an answer without is_register counts as a registration and
        // setRegister is called.
        if ((1 == dataJson.optInt("is_register", 1)) && ((this.commonInterface instanceof IAdvertInterface)))
          ((IAdvertInterface)this.commonInterface).setRegister();
        // For channel type 33, an ext other than empty or "[]" must be an object with is_show; its
        // integer value becomes userCenter and share is set to 1.
        if (33 == AppInfoUtil.getChannelType(this.activity))
          if ((dataJson.has("ext")) && (!TextUtils.isEmpty(dataJson.getString("ext"))) && (!dataJson.getString("ext").equals("[]")))
          {
            String isShow = dataJson.getJSONObject("ext").getString("is_show");
            DebugLog.error("dalvotor_common", "是否显示论坛? " + isShow);
            CommonBackLoginInfo.getInstance().userCenter = Integer.parseInt(isShow);
            CommonBackLoginInfo.getInstance().share = 1;
          }
        if (38 == AppInfoUtil.getChannelType(this.activity))
        {
          if (dataJson.has("ext") && !dataJson.getString("ext").equals("[]"))
          {
            // For channel type 38, ext is reparsed from its text, so it must be a JSON object;
            // access_token is optional.
            JSONObject extJson = new JSONObject(dataJson.getString("ext"));
            if (extJson.has("access_token"))
              CommonBackLoginInfo.getInstance().channelToken = extJson.getString("access_token");
          }
        }
        if ((dataJson.has("ext")) && (!dataJson.getString("ext").equals("[]")))
        {
          ext = dataJson.getString("ext");
          // Parsing ext as an object throws for non-object text such as a non-empty array, which
          // ends in the catch below; is_realname 1 opens real-name entry only when the interface
          // supports it.
          if (new JSONObject(ext).optInt("is_realname", 0) == 1)
          {
            if (this.commonInterface instanceof IRealNameInterface)
              ((IRealNameInterface)this.commonInterface).openRealName();
          }
        }
        else
        {
          ext = null;
        }
      }
      catch (JSONException e)
      {
        // Report code 3001 marks an unreadable answer and carries the raw data.
        ReportHub.getInstance().report(new ReportEvent(3001, "dalvotor 解析登录验证结果 json 异常", e, resultInfo.data));
        e.printStackTrace();
        // An answer that can't be read fails the login, so no stale user id or sign is passed on.
        ResultNotify.ShowLoginFail(this.activity, this.callBack, -1);
        // This path returns early, so it repeats the quit-then-loop steps that end run.
        Looper.myLooper().quitSafely();
        Looper.loop();
        return;
      }
      // Success is reported before the handler message and the data-share call below.
      ResultNotify.notifyLoginSuccess(CommonBackLoginInfo.getInstance(), this.callBack);
      if (this.handler != null)
      {
        // The handler gets what=200 either way; only a kept ext is attached, under the key "data".
        if (ext != null)
        {
          DebugLog.info("dalvotor_common", "发送渠道登录数据ext:" + ext);
          Message message = new Message();
          message.what = 200;
          Bundle bundle = new Bundle();
          bundle.putString("data", ext);
          message.setData(bundle);
          this.handler.sendMessage(message);
        }
        else
        {
          this.handler.sendEmptyMessage(200);
        }
      }
      if ((this.commonInterface instanceof IDataShare))
        ((IDataShare)this.commonInterface).getDataJson(this.activity, null);
    }
    else
    {
      // Report code 3000 covers a non-zero code or empty data and carries the whole result as
      // text.
      ReportHub.getInstance().report(new ReportEvent(3000, "gowan验证渠道登录结果,code不为0或者data为空", null, resultInfo.toString()));
      Log.e("commonsdk", "login err " + resultInfo.msg);
      ResultNotify.ShowLoginFail(this.activity, this.callBack, -1);
      MessageUtil.showMessage(this.activity, resultInfo.msg);
      // In auto-test mode the failure code and message are also sent to the test helper.
      if (SdkConfig.autoTestEnabled)
        AutoTestHelper.sendAutoTestMsg("Gowan融合登录验证失败" + "-" + "code:" + resultInfo.code + "-" + "msg:" + resultInfo.msg);
    }
    // The looper is quit first, so the message loop handles what is due and returns.
    Looper.myLooper().quitSafely();
    Looper.loop();
  }
}
