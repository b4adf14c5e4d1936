/*
 * Borderless, dimmed dialog that shows a frame animation beside a message; callers set the text
 * and start or stop the animation after construction. The layout and view ids come from
 * ResourceUtil by type and name strings, and the image's drawable is kept as the animation.
 */
package cn.dalvotor.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

class LoadingDialog extends Dialog {
	private TextView messageView;
	private AnimationDrawable loadingAnimation;

	public LoadingDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.8f);
		// requestWindowFeature has to run before setContentView at the end of the constructor, or
		// Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(context).inflate(  ResourceUtil.getResourceId(context, "layout", "dalvotor_loading"), null);
		
		messageView = (TextView) v.findViewById( ResourceUtil.getResourceId(context, "id", "dalvotor_loading_message"));
		ImageView loadingImg = (ImageView) v.findViewById( ResourceUtil.getResourceId(context, "id", "dalvotor_loading_img"));
		// A null drawable leaves loadingAnimation null, which the start and stop guards tolerate;
		// a drawable of another type throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) loadingImg.getDrawable();
		setContentView(v);
	}

	/**
	 * 开始动画
	 */
	void startAnimation() {
		if (null != loadingAnimation) {
			if (!loadingAnimation.isRunning())
				loadingAnimation.start();
		}
	}

	/**
	 * 设置提示文本
	 */
	void setMessage(String msg) {
		messageView.setText(msg);
	}

	/**
	 * 结束动画
	 */
	void stopAnimation() {
		if (null != loadingAnimation) {
			if (loadingAnimation.isRunning())
				loadingAnimation.stop();
		}
	}
}
