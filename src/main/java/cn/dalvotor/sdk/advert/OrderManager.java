/*
 * Stores a pending order after payment and polls the server until it reports success, then passes
 * the decrypted order to TouTiaoImpl and GDTAdvertImpl. checkOrder saves the order in
 * SharedPreferences and starts a Timer that posts it to advertHandler every three seconds. The
 * handler starts a thread with its own Looper to call ApiClient.getOrderState. When an answer has
 * code 0, the timer is cancelled and the data block is decrypted and passed on. The timer is
 * static, so at most one is live per process.
 */
package cn.dalvotor.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.KeyedCodec;
import cn.dalvotor.sdk.util.log.LogUtil;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于广点通和头条处理订单，使用sharedPreference 存储订单信息
 *
 */
public class OrderManager {
	Context mContext;
	/**
	 * Built from the first Context given; later Contexts are ignored.
	 */
	private static OrderManager orderManager;
	
	int corePoolSize=5;
	int maxPoolSize=10;
	long keepAliveTime=5;

	private OrderManager(Context context){
		mContext=context;
		LinkedBlockingQueue<Runnable> blockingQueue=new LinkedBlockingQueue<Runnable>();
	}

	public static OrderManager getInstance(Context context){
		if(orderManager ==null){
			orderManager =new OrderManager(context);
		}
		return orderManager ;
	}

	private static final String SAVE_ID="dalvotor_adver_order";

	private static final String SAVE_ADVERT_ID="advert";
	/**
	 * 保存广告订单信息
	 * @param order
	 */
	private void saveAdvertOrder(JSONObject order){
		// This overwrites the single stored entry, so only the latest order is kept.
		SharedPreferences.Editor editor=mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE).edit();
		editor.putString(SAVE_ADVERT_ID, order.toString());
		editor.commit();
	}
	/**
	 * 删除处理完成的订单
	 * @param order
	 */
	private static void deleteAdvertOrder(Activity activity,JSONObject order){
		SharedPreferences preferences=activity.getSharedPreferences(SAVE_ID, activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		String orderStr=preferences.getString(SAVE_ADVERT_ID, "");
		if(TextUtils.isEmpty(orderStr))
		{
			return;
		}
		try {
			JSONArray array=new JSONArray(KeyedCodec.decode(orderStr));
			if(array.length()<1){
				return;
			}
			List<JSONObject> jsonObjects=new ArrayList<JSONObject>();
			for(int i=0;i<array.length();i++){
				jsonObjects.add(array.getJSONObject(i));
			}
			for(int j=0;j<jsonObjects.size();j++){
				if(jsonObjects.get(j).getString("order_id").equals(order.getString("order_id"))){
					jsonObjects.remove(j);
				}
			}
			// When no order is left, the entry is set to empty text instead of being removed.
			if(jsonObjects.size()<1){
				editor.putString(SAVE_ADVERT_ID, "");
			}else{
				editor.putString(SAVE_ADVERT_ID, KeyedCodec.encode(jsonObjects.toString()));
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读取保存的订单数据
	 * @return
	 */
	final String getAdvertOrder(){
		return mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE).getString(SAVE_ADVERT_ID, "");
	}
	
	final void sendAdvertData(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.optInt("code");
			// The timer is cancelled before decryption, so no further polls start even if
			// decryption then throws.
			if (code == 0) {
				cancelOrder();
				jsonObject = new JSONObject(decryptResponseResult(result));
				jsonObject.put("is_success", true);
				Log.d("TeaLog", "Dalvotor 查询订单数据：" + jsonObject.toString());
				TouTiaoImpl.getInstance(mContext).onAdvertPayFinish(jsonObject);
				GDTAdvertImpl.getInstance(mContext).onAdvertPayFinish(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送订单状态查询消息
	 */
	private void sendAdvertOrderHttp(JSONObject order) {
		try {
			if(order==null) {
				// If no order is given, the stored one is read back. An empty store makes
				// JSONObject throw, and the exception is caught and logged, so nothing is sent.
				order = new JSONObject(getAdvertOrder());
			}
			order.put("dalvotor_adver_order",SAVE_ADVERT_ID);
			Message message = new Message();
			message.what = po_id;
			message.obj = order;
			advertHandler.sendMessage(message);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消该次广点通或者头条请求订单状态
	 */
	public void cancelOrder() {
		if(null != this.timer) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 按定时器设置发送广告订单请求
	 */
	private void sendAdvertOrderHttpPlan(final JSONObject order) {
		// Any earlier timer is cancelled first, so repeated checkOrder calls leave only the newest
		// poll running.
		cancelOrder();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject;
					// When order is null, the stored order is read again on every tick. A given
					// order is reused, and the key is put into it again each time.
					if(order==null) {
						jsonObject = new JSONObject(getAdvertOrder());
					}else {
						jsonObject = order;
					}
					jsonObject.put("dalvotor_adver_order",SAVE_ADVERT_ID);
					Message message = new Message();
					message.what = po_id;
					message.obj = jsonObject;
					advertHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The first poll runs after 3000 ms and then every 3000 ms until cancelOrder.
		timer.schedule(task, 3000, 3000);
	}
	/**
	 * 回到游戏界面时停止定时器并立即查询一次订单
	 */
		public void backToGame(){
			// This queries only when a poll was running; with no timer it does nothing.
			if(null != timer) {
				timer.cancel();
				timer = null;
				sendAdvertOrderHttp(null);			
			}
		}

	private static final int po_id= 1000;

	/**
	 * The handler is bound to the looper of the thread that first builds the OrderManager, so that
	 * thread must have one, such as the main thread. Ticks from the Timer thread are handed over
	 * here.
	 */
	Handler advertHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			final JSONObject obj = (JSONObject) msg.obj;
			if(obj == null) {
				return;
			}
			if (msg.what == po_id) {
				LogUtil.debug(obj.toString());
				// A thread of its own: its looper serves the query's answer and is quit there,
				// so the thread ends; a pooled thread would keep the quit looper for the next poll.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						ApiClient.getInstance(mContext).getOrderState(obj, new StringCallBack() {

							@Override
							public void onFinish(String result) {
								int code = 0;
								try {
									JSONObject jsonObject = new JSONObject(result);
									code = jsonObject.optInt("code");

									if (code == 0) {
										sendAdvertData(result);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Looper.myLooper().quitSafely();	}
						});	Looper.loop();	}	}).start();
			}
		};
	};

	public void checkOrder(String input) {
		try {
			JSONObject jsonObject = new JSONObject(input);
			// Falls back to the current session's id when the input has no uid and a session
			// exists.
			if(!jsonObject.has("uid") && DalvotorService.currentSession != null) {
				jsonObject.put("uid", DalvotorService.currentSession.sessionId);
			}
			LogUtil.debug("保存订单信息"+jsonObject.toString());
			saveAdvertOrder(jsonObject);
			sendAdvertOrderHttpPlan(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static TimerTask task;
	private static Timer timer;

	/**
	 * Decrypts data.d with a key built from data.ts: the MD5 of ts is doubled and then passed
	 * through StrUtil.getEvenStr.
	 */
	private String decryptResponseResult(String input) {
		try {
			JSONObject j = new JSONObject(input);
			JSONObject data = j.getJSONObject("data");
			String d = data.getString("d");
			String ts = data.getString("ts");
			String using_ts = EncoderUtil.encodeByMD5(ts);
			String sha1 = Encryption.decrypt(d, StrUtil.getEvenStr(using_ts
					+ using_ts));
			LogUtil.debug("decrypt result: " + sha1);
			return sha1;
		} catch (Throwable e) {
			// The caught Throwable is thrown unwrapped with its own type. The generic cast lets a
			// checked exception pass without a throws clause.
			throw OrderManager.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * 不经包装直接抛出异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
