/*
 * Builds a modal hint dialog whose style, layout and view ids are looked up by name at runtime in
 * the host context's package, not through a generated R class. init wires the views once; callers
 * then fill the title, content and either the single action button or the two-button bottom row,
 * attach listeners, and call show. The back key is swallowed and outside taps don't cancel, so the
 * dialog closes through a listener that calls dismiss or through the close image, which stays
 * hidden until showCloseImage.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {
    public BaseHintDialog(Context context) {
        // getIdentifier returns 0 when no style of that name exists in the package.
        super(context, context.getResources().getIdentifier("dalvotor_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private ImageView closeView;
    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    private LinearLayout actionLayout;
    public TextView bottomLeftView, bottomRightView;

    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("dalvotor_base_dialog", "layout", context.getPackageName()));
        tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        actionLayout = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        // The close image starts hidden; showCloseImage is the only way to reveal it.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every back event, both key down and key up, consumes it so
                // the dialog cannot be dismissed with back; all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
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
     * These texts land on the bottom buttons, which remain hidden until showBottomAction is
     * called.
     */
    public void setAction(String leftText, String rightText) {
        bottomLeftView.setText(leftText);
        bottomRightView.setText(rightText);
    }

    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftlistener, View.OnClickListener rightlistener) {
        bottomLeftView.setOnClickListener(leftlistener);
        bottomRightView.setOnClickListener(rightlistener);
    }

    public void setContent(String contnet) {
        tvContentView.setText(contnet);
    }

    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void showBottomAction() {
        // No method reverses this, so a dialog switched to the bottom row keeps it.
        tvActionView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }
}
