/*
 * Provides a titled input dialog with one action button, plus a pair of bottom buttons and a close
 * icon for callers that switch to them with showBottomAction or showCloseImage. Style, layout and
 * child views are looked up by resource name in the context's package. Callers set texts and click
 * listeners through the setters and read the entered text with getLimit.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input dialog for a custom limit. It cannot be closed with Back or by touching outside, so the
 * action button, or the close icon where showCloseImage shows it, is the only way out.
 */
public class SetLimitDialog extends Dialog {
    public TextView tvTitleView;
    public EditText etContentView;
    public TextView tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private ImageView closeImage;
    private LinearLayout bottomActionLayout;

    /**
     * Returns the raw text, which may be empty or non-numeric; callers must check it.
     */
    public String getLimit(){
    	
    	return etContentView.getText().toString();
    }

    public SetLimitDialog(Context context) {
    	super(context, context.getResources().getIdentifier("dalvotor_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    /**
     * The close icon is hidden here, so it stays hidden unless showCloseImage is called.
     */
    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("dalvotor_set_limit_dialog", "layout", context.getPackageName()));
        tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        etContentView = (EditText) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeImage = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        bottomActionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));

        closeImage.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back so the dialog stays open; other keys return false
                // and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAction(String text) {
        tvActionView.setText(text);
    }

    /**
     * Labels for the two bottom buttons, which need showBottomAction to appear.
     */
    public void setAction(String leftText, String rightText) {
        bottomLeftView.setText(leftText);
        bottomRightView.setText(rightText);
    }

    /**
     * Sets only the single action button's listener. The dialog does not close on its own, so the
     * listener must hide or dismiss it, as the custom-limit listener does with hide().
     */
    public void setActionClick(View.OnClickListener clickListener) {
        tvActionView.setOnClickListener(clickListener);
    }

    public void setBottomActionClick(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        bottomLeftView.setOnClickListener(leftClickListener);
        bottomRightView.setOnClickListener(rightClickListener);
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    /**
     * Swaps the single action button for the two-button row.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        bottomActionLayout.setVisibility(View.VISIBLE);
    }

    public void showCloseImage() {
        closeImage.setVisibility(View.VISIBLE);
    }
}
