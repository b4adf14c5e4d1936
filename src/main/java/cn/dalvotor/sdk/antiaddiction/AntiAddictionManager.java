/*
 * Reports play time for anti-addiction and acts on the server's replies. reportPlayTime sends a
 * first report, and its callback starts a one-minute Timer. Every fifth tick the handler uploads
 * again. Each reply goes through handleResponse, which may show a toast, stop the timer or
 * schedule a user-change broadcast. The static enabled flag, minuteCount and timer are shared by
 * all these classes.
 */
package cn.dalvotor.sdk.antiaddiction;

import android.app.Activity;
import android.os.Handler;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.log.LogUtil;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionManager {
	static int minuteCount = 0;
	public static boolean enabled = true;
	/**
	 * Created in the field initializer, so it binds to the Looper of the thread that first calls
	 * getInstance, and that thread needs a Looper.
	 */
	Handler handler = new AntiAddictionHandler(this);
	Activity activity = null;
	static Timer timer;

	private static AntiAddictionManager instance = null;

	protected AntiAddictionManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Later calls return the first instance and ignore their activity argument.
	 */
	public static AntiAddictionManager getInstance(Activity activity) {
		instance = instance == null ? new AntiAddictionManager(activity)
				: instance;
		return instance;
	}

	public String decrypt(String resp) {
		JSONObject json;
		try {
			json = new JSONObject(resp);
			json = json.getJSONObject("data");
			// The key is getEvenStr applied to the MD5 of the ts field joined with itself, and the
			// d field is the ciphertext.
			String content = Encryption.decrypt(json.getString("d"), StrUtil
					.getEvenStr(EncoderUtil.encodeByMD5(json.getString("ts"))
							+ EncoderUtil.encodeByMD5(json.getString("ts"))));
			Logger.d("decrypt result: " + content);
			return content;
		} catch (Throwable e) {
			// Failures are thrown unwrapped, so a JSONException here is caught by handleResponse's
			// catch, while other errors escape handleResponse.
			throw rethrow(e);
		}
	}

	public void reportPlayTime() {
		if(!enabled) return;
		ApiClient.getInstance(activity).sendAntiAddictionTime(0,
				SdkCenterManger.getInstance().getUid(),
				DalvotorService.currentSession.age + "",
				new StartUploadCallback(this));
	}

	public void handleResponse(String resp, int mode) {
		try {
			LogUtil.debug(resp);
			JSONObject jsonObj = new JSONObject(resp);
			int code = jsonObj.optInt("code");
			if (0 == code) {
				JSONObject json = new JSONObject(decrypt(resp));
				if (json.optString("op_type").equals("0"))
					return;
				activity.runOnUiThread(new ShowToastTask(this, jsonObj));
				if (1 == mode)
					this.handler.sendEmptyMessageDelayed(2000, 5000L);
			} else if (2200 == code) {
				// stopUpload must run before enabled is cleared, because it returns early once
				// enabled is false.
				stopUpload();
				enabled = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void uploadNow() {
		if(!enabled) return;
		LogUtil.debug("立即上传防沉迷时间");
		ApiClient.getInstance(activity).sendAntiAddictionTime(minuteCount,
				SdkCenterManger.getInstance().getUid(),
				DalvotorService.currentSession.age + "", new LogCallback(this));
		// The counter is reset right after sending, so ticks from the Timer thread count again
		// from zero.
		minuteCount = 0;
	}

	public void stopUpload() {
		if(!enabled) return;
		LogUtil.debug("关闭防沉迷上传定时器");
		if (timer == null)
			return;
		timer.cancel();
		timer = null;
	}

	// rethrows any exception unchanged, checked ones included
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
