/*
 * Toggle for a notice setting whose saved state is held through PhoneInfoUtil. When the view is
 * built, it reads that state and shows an on or off icon on the image button. A click on the
 * button or on its surrounding layout flips noticeOn. updateIcon then swaps the icon and writes
 * the new state back, so every toggle is saved at once.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dalvotor.utils.PhoneInfoUtil;

public class NoticeView extends RelativeLayout implements View.OnClickListener{

	private RelativeLayout noticeLayout;
	ImageButton noticeButton;
	private Drawable onDrawable;
	private Drawable offDrawable;

	/**
	 * Mirrors the saved state; onClick flips it before calling updateIcon.
	 */
	boolean noticeOn;

	public NoticeView(Context context) {
		super(context);
		initView(context);
	}

	public NoticeView(Context context,AttributeSet attributeSet){
		super(context, attributeSet);
		initView(context);
	}
	public NoticeView(Context context,AttributeSet attributeSet,int defaultStyle){
		super(context, attributeSet,defaultStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater=LayoutInflater.from(getContext());
		inflater.inflate(getResources().getIdentifier("dalvotor_hint_notify", "layout", getContext().getPackageName()), this);
		noticeButton = ((ImageButton) findViewById(
				getResources().getIdentifier("ib_notice", "id", getContext().getPackageName())));
		noticeLayout = ((RelativeLayout) findViewById(
				getResources().getIdentifier("rl_notice", "id", getContext().getPackageName())));
		// Both the button and its container toggle the setting; onClick recognises them by
		// identity and ignores any other view.
		noticeButton.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);



		onDrawable=context.getResources().getDrawable(getResources().getIdentifier("dalvotor_voice_on", "drawable", context.getPackageName()));
		offDrawable=context.getResources().getDrawable(getResources().getIdentifier("dalvotor_voice_off", "drawable", context.getPackageName()));

		// Because updateIcon also saves the state, building the view writes back the same value it
		// just read.
		noticeOn = PhoneInfoUtil.getNoticeState(context);
		updateIcon(noticeOn);
	}
	/**
	 * The only place that saves the state, which keeps the icon and the saved value in step: false
	 * shows offDrawable and saves false.
	 */
	private void updateIcon(boolean on) {
		if (on) {
			noticeButton.setImageDrawable(onDrawable);
			PhoneInfoUtil.setNoticeState(getContext(), true);
		} else {
			noticeButton.setImageDrawable(offDrawable);
			PhoneInfoUtil.setNoticeState(getContext(), false);
		}
	}
	@Override
	public void onClick(View view) {
		// A tap on the button is consumed by the button, so the container's listener does not also
		// fire and each tap flips the state exactly once.
		if (view == noticeButton || noticeLayout == view) {
			noticeOn = !noticeOn;
			updateIcon(noticeOn);
		}
	}
}
