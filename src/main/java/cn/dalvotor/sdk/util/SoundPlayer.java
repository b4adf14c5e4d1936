/*
 * Process-wide player for short sounds, backed by a SoundPool of two streams on the system stream.
 * loadedSounds maps each resource id to its SoundPool sample id. Playing an unloaded resource
 * starts loading it, and the load-complete callback plays each sample once loading finishes.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer implements SoundPool.OnLoadCompleteListener {
	private static SoundPlayer instance;
	private SoundPool soundPool;
	private Context appContext;
	private HashMap loadedSounds = new HashMap();
	private SoundPlayer(Context context) {
		appContext = context.getApplicationContext();
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
		soundPool.setOnLoadCompleteListener(this);
	}

	public static SoundPlayer getInstance(Context context) {
		if(instance == null) {
			instance = new SoundPlayer(context.getApplicationContext());
		}
		return instance;
	}
	
	public void load(int resId) {
		int soundId = soundPool.load(appContext, resId, 1);
		loadedSounds.put(resId , soundId);
	}
	
	/**
	 * True as soon as a load was requested, which may be before SoundPool has finished decoding
	 * the sample.
	 */
	public boolean isLoaded(int resId) {
		return loadedSounds.containsKey(resId);
	}
	
	public void play(int resId) {
		if(isLoaded(resId)) {
			Integer soundId = (Integer) loadedSounds.get(resId);
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		} else {
			load(resId);
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// This fires for every finished load, so a direct load call also plays the sound.
		this.soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
	}

}
