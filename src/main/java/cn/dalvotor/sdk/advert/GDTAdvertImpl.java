/*
 * Forwards app start, registration and purchase events to GDTAction. It also reports registration
 * and purchase to the server through ApiClient.sendAdvertLog on a cached thread pool. One instance
 * is kept statically and built from the first Context given. Every method returns at once while
 * the static advertApp flag is false, except onDestroy, which shuts down the pool first.
 * applicationInit is the one that calls GDTAction.init with the configured ids.
 */
package cn.dalvotor.sdk.advert;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.util.Utils;

import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTAdvertImpl{

	private static GDTAdvertImpl advertImpl;
	Context mContext;
	static  boolean advertApp; // 为false时，不上报广点通数据
	ExecutorService executorService;
	private GDTAdvertImpl(Context context){
		mContext = context;
		executorService = Executors.newCachedThreadPool();
	}
	public static GDTAdvertImpl getInstance(Context context){
		if(advertImpl == null){
			advertImpl = new GDTAdvertImpl(context);
			// If the config resource is not on the classpath, reporting is turned off. This check
			// runs only when the instance is first built.
			if(context.getClass().getResource("/META-INF/dalvotorConfig.properties")==null){
				advertApp=false;
			}
		}
		return advertImpl;
	}
	
	/**
	 * 读取配置参数并初始化广点通
	 */
	public void applicationInit(){
		if(!advertApp) return;
		try {
			Properties prop = new Properties();// 属性集合对象
			InputStream fis = mContext.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties");// 属性文件流
			prop.load(fis);// 将属性文件流装载到Properties对象中
			String useractionsetid = prop.getProperty("dalvotor_advert_params");
			// The parameter string holds comma-separated values: action set id, secret key, and an
			// optional channel id. With two values, the channel comes from Utils.getRealFromId.
			// With one value, both ids stay null and init is skipped.
			String[] ids=useractionsetid==null?new String[0]:useractionsetid.split(",");
			String activeId=ids.length>1?ids[0]:null;
			String appsecretkey=ids.length>1?ids[1]:null;
			String channelid = null;
			if(ids.length<3){
				channelid=Utils.getRealFromId(mContext);
			}else{
				channelid=ids[2];
			}
			if(appsecretkey!=null){
				// The secret key is masked in the log, and the channel id is only logged here.
				Log.d("dalvotor","Dalvotor 广点通参数： Useractionsetid:"+activeId+" Appsecretkey:***"+" Channelid:"+channelid);
				GDTAction.init(mContext, activeId, appsecretkey);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 上报启动行为
	 */
	public void onResume(){
		if(!advertApp) return;
		GDTAction.logAction("START_APP");
	}

	/**
	 * 注册
	 */
	public void setAdvertRegister() {
		if(!advertApp) return;
		//注册上报
		GDTAction.logAction("REGISTER");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Pool threads are reused, so a looper may remain from an earlier task. That is
				// why prepare runs only when none exists.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("type", "register");
					jsonObj.put("platform_type", "gdt");
					jsonObj.put("empower", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//把注册结果通知给服务器，在给服务器端记录
				ApiClient.getInstance(mContext).sendAdvertLog(jsonObj);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
	}

	/**
	 * 支付完成后回调
	 */
	public void onAdvertPayFinish(final JSONObject payResult) {
		if(!advertApp) return;
		//支付完成后，需要添加支付上报
		JSONObject json = new JSONObject();
		try {
			// A missing amount defaults to 100 and a missing body to a fixed name. An absent
			// order_id becomes the text "null" through string concatenation.
			json.put("value", "" + payResult.optInt("amount",100));
			json.put("name", payResult.optString("body","元宝"));
			json.put("order_id",""+payResult.opt("order_id"));
			GDTAction.logAction("PURCHASE", json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				JSONObject jsonObj=new JSONObject();
				try {
					jsonObj.put("user_id",""+payResult.opt("user_id"));
					jsonObj.put("type", "purchase");
					jsonObj.put("platform_type", "gdt");
					jsonObj.put("order_amount", payResult.optInt("amount",100));
					jsonObj.put("order_id",""+payResult.opt("order_id"));
					jsonObj.put("empower", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//把支付结果通知给服务器，在给服务器端记录
				ApiClient.getInstance(mContext).sendAdvertLog(jsonObj);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
	}

	/**
	 * Shuts down the pool whether or not reporting is on. Tasks already queued still run, and new
	 * ones are rejected.
	 */
	public void onDestroy(){
		executorService.shutdown();
		if(!advertApp) return;
	}
}
