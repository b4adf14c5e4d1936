/*
 * Builds a text notice dialog but does not show it. Title and body come from the arguments, and
 * the body can be centred. The confirm button dismisses the dialog, runs the optional listener,
 * then opens the link if there is one.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * 初始化公告（文字）
 */
public class NoticeDialogFactory {
    /**
     * @param listener 确定按钮的额外处理，可为 null
     */
    public static Dialog create(final Activity activity, final String url, String title, String content, String align,
                                final View.OnClickListener listener, String urlType) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(activity, ResUtil.getResourceId(activity, "dalvotor_common_notice", "layout"), null);
        ((TextView) view.findViewById(ResUtil.getResourceId(activity, "dalvotor_common_notice_title", "id"))).setText(title);
        TextView tvContent = (TextView) view.findViewById(ResUtil.getResourceId(activity, "dalvotor_common_notice_content", "id"));
        tvContent.setText(content);
        // Only the exact string "center" changes the alignment. Any other value, null included,
        // keeps the layout's gravity.
        if ("center".equals(align)) {
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        Button confirm = (Button) view.findViewById(ResUtil.getResourceId(activity, "dalvotor_common_notice_confirm", "id"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener and the link run after it is
                // gone. The listener still receives the button view.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                // An empty link skips the intent, so a notice with no URL just closes.
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
