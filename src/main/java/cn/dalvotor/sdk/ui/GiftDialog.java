/*
 * Shows a modal gift-code dialog. The constructor applies the dalvotor_gift_dialog style, and init
 * inflates dalvotor_dialog_gift and binds the title, content, code and copy-code text views plus a
 * close image. Callers fill these views through the setters and attach a copy action with
 * setCopyCodeClick. Taps outside the dialog do not close it; the close image dismisses it.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {
	public TextView title;
	public TextView content;
	private ImageView closeButton;

	TextView copyCodeView;
	public TextView giftCodeView;

	public GiftDialog(Context context) {
		super(context,context.getResources().getIdentifier("dalvotor_gift_dialog", "style", context.getPackageName()));
		init(context);
	}

	public void init(Context context) {
		// Layout and view ids are resolved by name at runtime, so dalvotor_dialog_gift must define
		// copy_code, title, content, gift_code and iv_close for the setters and the close listener
		// to find their views.
		setContentView(context.getResources().getIdentifier("dalvotor_dialog_gift", "layout", context.getPackageName()));
		copyCodeView = ((TextView) findViewById(context.getResources().getIdentifier("copy_code", "id", getContext().getPackageName())));
		title = ((TextView) findViewById(context.getResources().getIdentifier("title", "id", getContext().getPackageName())));
		content = ((TextView) findViewById(context.getResources().getIdentifier("content", "id", getContext().getPackageName())));
		giftCodeView = ((TextView) findViewById(context.getResources().getIdentifier("gift_code", "id", getContext().getPackageName())));
		closeButton = (ImageView)findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
		setCanceledOnTouchOutside(false);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Sets the text of the copy_code view, which is the same view that setCopyCodeClick makes
	 * clickable.
	 */
	public void setCloseText(String s) {
		copyCodeView.setText(s);
	}

	public void setCode(String s) {
		giftCodeView.setText(s);
	}

	public void setContent(String s) {
		content.setText(s);
	}

	public void setCopyCodeClick(View.OnClickListener onClickListener) {
		copyCodeView.setOnClickListener(onClickListener);
	}

	/**
	 * Taking a String, this overloads Dialog.setTitle(CharSequence), and Java picks the most
	 * specific overload, so a call like setTitle("Gift") fills the title TextView rather than the
	 * window title.
	 */
	public void setTitle(String s) {
		title.setText(s);
	}

}
