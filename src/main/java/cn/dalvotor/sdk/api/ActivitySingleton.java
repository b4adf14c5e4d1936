/*
 * Lazily creates one shared instance that holds the Activity from the first getInstance call;
 * Activities passed in later calls are ignored.
 */
package cn.dalvotor.sdk.api;

import android.app.Activity;

public class ActivitySingleton {
	private static ActivitySingleton instance;
	protected Activity activity;
	protected ActivitySingleton(Activity a){
		super();
		activity = a;
	}
	public static ActivitySingleton getInstance(Activity a){
		if(instance == null){
			instance = new ActivitySingleton(a);
		}
		return instance;
	}

	public void release(){

	}
}
