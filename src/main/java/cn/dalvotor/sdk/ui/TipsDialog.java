/*
 * Shows a modal tips dialog whose theme, layout and views are all found by resource name. The
 * constructor inflates the layout, hides the close and cancel controls as its flags ask, and wires
 * all three buttons the same way: cancel the dialog if it is showing, then call the matching
 * listener. Listeners are read at click time, so they can be set after construction and before the
 * user taps. The text setters ignore empty input. The back key is swallowed, so only the buttons
 * end the dialog.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvotor.sdk.util.ResourceUtil;

/**
 * 提示弹窗
 * 包括一个标题，3段内容，确认、取消和关闭按钮
 */
public class TipsDialog extends Dialog {
    /**
     * 点击按钮事件
     */
    TipsActionListener actionListener;
    /**
     * 点击取消事件
     */
    TipsCancelListener cancelListener;
    /**
     * 点击关闭事件
     */
    TipsCloseListener closeListener;
    /**
     * 标题区
     */
    private TextView titleView;
    /**
     * 内容区
     */
    private TextView contentView;
    /**
     * 内容1
     */
    private TextView content1View;
    /**
     * 内容2
     */
    private TextView content2View;
    /**
     * 按钮区确认按钮
     */
    private TextView actionView;
    /**
     * 按钮区取消按钮
     */
    private TextView cancelView;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 创建弹窗，包括一个标题区，内容区，和按钮
     *
     * @param activity      Context
     * @param closeVisible  是否显示关闭
     * @param cancelVisible 是否显示取消
     */
    public TipsDialog(Context activity, Boolean closeVisible, Boolean cancelVisible) {
        // The dialog theme is looked up by name at runtime, so a missing "dalvotorDialog" style
        // resolves to an id the platform cannot use as a theme.
        super(activity, ResourceUtil.getResourceId(activity, "style", "dalvotorDialog"));
        // 点击空白处不关闭对话框
        setCanceledOnTouchOutside(false);
        // This must run before setContentView, or the platform throws when the feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取布局
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a null parent, the root's layout_* attributes have nothing to apply to, so
        // setContentView decides the root's size.
        View tipsView = inflater.inflate(
                ResourceUtil.getResourceId(activity, "layout", "dalvotor_dialog_tips"), null);
        setContentView(tipsView);
        // 获取弹窗内相应地对象
        closeButton = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_close"));
        titleView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_title"));
        contentView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_content"));
        content1View = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_content1"));
        content2View = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_content2"));
        actionView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_action"));
        ImageView actionLineView = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_action_line"));
        cancelView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_cancel"));
        // 隐藏关闭按钮
        if (!closeVisible) {
            closeButton.setVisibility(View.GONE);
        }
        // 隐藏取消按钮
        if (!cancelVisible) {
            // The divider beside the confirm button is hidden along with cancel, so confirm does
            // not sit next to a stray separator.
            cancelView.setVisibility(View.GONE);
            actionLineView.setVisibility(View.GONE);
        }
        // 关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling cancel() also fires any Dialog-level OnCancelListener. The close
                // listener runs even if the dialog was not showing.
                if (isShowing()) {
                    cancel();
                }
                if (TipsDialog.this.closeListener != null) {
                    TipsDialog.this.closeListener.onClose();
                }
            }
        });
        // 设置按钮的响应事件发生时隐藏并调用回调
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden first, so the confirm callback can safely show another
                // dialog or finish the screen.
                if (isShowing()) {
                    cancel();
                }
                if (TipsDialog.this.actionListener != null) {
                    TipsDialog.this.actionListener.onConfirm();
                }
            }
        });
        // 取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cancel button path is the only one that calls TipsCancelListener.
                if (isShowing()) {
                    cancel();
                }
                if (TipsDialog.this.cancelListener != null) {
                    TipsDialog.this.cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press before Dialog's own handling sees it. Together
        // with setCanceledOnTouchOutside(false), this leaves the buttons as the only way to close
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置按钮中的文本
     */
    public void setActionText(String text) {
        // Null or empty text keeps whatever label the layout already had.
        if (!TextUtils.isEmpty(text)) {
            actionView.setText(text);
        }
    }

    /**
     * 设置取消按钮中的文本
     */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
    }

    /**
     * 设置第1段内容
     */
    public void setContent1Text(String text) {
        // This view is only ever made visible, never hidden. Once text has been set, a later empty
        // call leaves the old text on screen.
        if (!TextUtils.isEmpty(text)) {
            content1View.setVisibility(View.VISIBLE);
            // Converting the HTML to a plain String drops all styling, and trim removes edge
            // whitespace. For example, "<b>Hi</b> " becomes "Hi".
            content1View.setText(Html.fromHtml(text).toString().trim());
        }
    }

    /**
     * 设置第2段内容
     */
    public void setContent2Text(String text) {
        if (!TextUtils.isEmpty(text)) {
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(Html.fromHtml(text).toString().trim());
        }
    }

    /**
     * 设置内容
     */
    public void setContentText(String text) {
        // Unlike the two numbered paragraphs, this view's visibility is never changed.
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(Html.fromHtml(text).toString().trim());
        }
    }

    /**
     * 设置取消监听器
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        // The parameter type differs, so this overloads Dialog.setOnCancelListener rather than
        // replacing it.
        this.cancelListener = listener;
    }

    /**
     * 设置关闭监听器
     */
    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * 设置监听器
     */
    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * Called after the close icon is tapped.
     */
    public interface TipsCloseListener {
        void onClose();
    }

    /**
     * Called after the cancel button is tapped.
     */
    public interface TipsCancelListener {
        void onCancel();
    }

    /**
     * Called after the confirm button is tapped.
     */
    public interface TipsActionListener {
        void onConfirm();
    }
}
