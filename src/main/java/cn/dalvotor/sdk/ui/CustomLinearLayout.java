/*
 * A LinearLayout that shows a drawable line while any EditText inflated directly into it has
 * focus, and hides the line otherwise. The attribute-set constructor adds the line as an extra
 * child that starts invisible and is centred vertically. onFinishInflate then gives each direct
 * EditText child a focus listener that toggles the line.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalvotor.sdk.util.ResourceUtil;

public class CustomLinearLayout extends LinearLayout{
	ImageView underline;
	public CustomLinearLayout(Context context) {
		super(context);
	}
	
	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor creates the line; the one-argument constructor leaves underline
		// null.
		underline = new ImageView(context);
		underline.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "dalvotor_login_register_org_line"));
		underline.setVisibility(INVISIBLE);
		LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		// Added in the constructor, before the inflated XML children, so the line becomes the
		// first child.
		addView(underline, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        final int count = getChildCount();
        // Only direct children are scanned, and the line itself is an ImageView, so it is skipped.
        // An EditText nested inside another group gets no listener, and the new listener replaces
        // any focus listener the EditText already had.
        for(int i = 0;i<count;i++){
        	View child = getChildAt(i);
        	if(child instanceof EditText){
        		final EditText et = (EditText)child;
        		et.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						underline.setVisibility(hasFocus?VISIBLE:INVISIBLE);
					}
				});
        	}
        }
	}
}
