/*
 * Shows an update notice with a title, a message, one image button and a progress bar, using a
 * layout found by resource name. The window background is made transparent, so only the layout's
 * own drawing is visible. Button clicks go through this dialog to a listener that can be set or
 * replaced at any time. Callers drive setProgress as work advances, and can also reach the public
 * button and progressBar directly.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * 更新弹窗
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * 按钮的点击监听器
     */
    private View.OnClickListener clickListener;
    /**
     * 按钮
     */
    public ImageView button;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 内容
     */
    private TextView contentView;
    /**
     * 进度条
     */
    public ProgressBar progressBar;

    private View rootView;

    /**
     * Unlike TipsDialog, this uses the context's default dialog theme.
     */
    public UpdateDialog(Context activity, String title, String content) {
        super(activity);
        // getWindow() is already available in the constructor, so the background is replaced
        // before any content is added.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取布局
        rootView = getFatherView(activity, "dalvotor_notice_action", "layout");
        setContentView(rootView);
        // 获取弹窗内相应地对象
        titleView = (TextView) ResUtil.findViewByResName(rootView, activity, "dalvotor_notice_action_title", "id");
        contentView = (TextView) ResUtil.findViewByResName(rootView, activity,
                "dalvotor_notice_action_content", "id");
        button = (ImageView) ResUtil.findViewByResName(rootView, activity, "dalvotor_notice_action_ok", "id");
        progressBar = (ProgressBar) ResUtil.findViewByResName(rootView, activity,
                "dalvotor_notice_action_progress", "id");
        // The dialog listens to the button itself, so the real handler stays swappable through
        // setBtOnclickListener.
        button.setOnClickListener(this);
        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * 根据资源名，资源类型获取Layout
     */
    public static View getFatherView(Context context, String name, String type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // If the layout name is not found, the id is 0, which inflate cannot resolve.
        return inflater.inflate(getId(context, name, type), null);
    }

    /**
     * 根据资源名，资源类型获取Id
     */
    public static int getId(Context context, String name, String type) {
        // The search covers only the app's own package; getIdentifier returns 0 when no match
        // exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, tapping the button does nothing and the dialog stays open.
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }

    }

    /**
     * 设置按钮的监听器
     */
    public void setBtOnclickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * 设置进度条的进度为参数值progress
     *
     * @param progress int值 ，输入值
     */
    public void setProgress(int progress) {
        // ProgressBar clamps the value to its range. With the default max of 100, a value of 150
        // shows as full.
        progressBar.setProgress(progress);
    }


}
