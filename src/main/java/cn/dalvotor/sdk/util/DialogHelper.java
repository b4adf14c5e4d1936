/*
 * Creates, configures and shows the tip, notice and loading dialogs and returns each to the
 * caller. The four public tip methods differ only in which of the close and cancel controls they
 * turn on, and all go through one builder that skips showing when the activity is gone. The
 * loading dialog gets a dismiss listener so its animation stops when it closes.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.dalvotor.sdk.ui.TipsDialog;

public class DialogHelper {
    /**
     * Shows the dialog only for a non-null activity that is not finishing; otherwise it returns a
     * new dialog with no text set that is never shown.
     */
    private static TipsDialog createTipsDialog(Activity activity, boolean closeVisible, boolean cancelVisible, String title, String content, String action, String cancel)
    {
        if ((activity != null) && (!activity.isFinishing())) {
            TipsDialog dialog = new TipsDialog(activity, closeVisible, cancelVisible);
            dialog.setTitleText(title);
            dialog.setContentText(content);
            dialog.setActionText(action);
            dialog.setCancelText(cancel);
            dialog.show();
            return dialog;
        }
        return new TipsDialog(activity, closeVisible, cancelVisible);
    }

    public static Dialog showNoticeAdDialog(Context context, String imgUrl, String openType, String url)
    {
        // Back or cancel closes this dialog, but a touch outside it does not.
        NoticeAdDialog dialog = new NoticeAdDialog(context, imgUrl, openType,url);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showProgress(Context context, String message, boolean cancelable)
    {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The listener is attached before show, so the animation started next is stopped on any
        // dismissal, whether by the user or by code.
        dialog.setOnDismissListener(new DialogDismissListener(dialog));
        dialog.show();
        dialog.startAnimation();
        return dialog;
    }

    public static TipsDialog showTips(Activity activity, String title, String content, String support, String cancel)
    {
        return createTipsDialog(activity, true, true, title, content, support, cancel);
    }

    public static TipsDialog showTipsNoCloseAndNoCancel(Activity activity, String title, String content, String support)
    {
        // Passes an empty cancel text because the cancel control is turned off.
        return createTipsDialog(activity, false, false, title, content, support, "");
    }

    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String support)
    {
        return createTipsDialog(activity, true, false, title, content, support, "");
    }
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String support, String cancel)
    {
        return createTipsDialog(activity,  false, true, title, content, support, cancel);
    }
}
