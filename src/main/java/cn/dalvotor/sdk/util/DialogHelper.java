package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.dalvotor.sdk.ui.TipsDialog;

public class DialogHelper {
    private static TipsDialog createTipsDialog(Activity paramActivity, boolean paramBoolean1, boolean paramBoolean2, String paramString2, String paramString3, String paramString4, String paramString5)
    {
        if ((paramActivity != null) && (!paramActivity.isFinishing())) {
            TipsDialog localTipsDialog = new TipsDialog(paramActivity, paramBoolean1, paramBoolean2);
            localTipsDialog.setTitleText(paramString2);
            localTipsDialog.setContentText(paramString3);
            localTipsDialog.setActionText(paramString4);
            localTipsDialog.setCancelText(paramString5);
            localTipsDialog.show();
            return localTipsDialog;
        }
        return new TipsDialog(paramActivity, paramBoolean1, paramBoolean2);
    }

    public static Dialog showNoticeAdDialog(Context paramContext, String title, String btnGift, String btnDownload)
    {
        NoticeAdDialog localNoticeAdDialog = new NoticeAdDialog(paramContext, title, btnGift,btnDownload);
        localNoticeAdDialog.setCancelable(true);
        localNoticeAdDialog.setCanceledOnTouchOutside(false);
        localNoticeAdDialog.show();
        return localNoticeAdDialog;
    }

    public static Dialog showProgress(Context paramContext, String paramString, boolean paramBoolean)
    {
        LoadingDialog localLoadingDialog = new LoadingDialog(paramContext);
        localLoadingDialog.setMessage(paramString);
        localLoadingDialog.setCancelable(paramBoolean);
        localLoadingDialog.setCanceledOnTouchOutside(false);
        localLoadingDialog.setOnDismissListener(new DialogDismissListener(localLoadingDialog));
        localLoadingDialog.show();
        localLoadingDialog.startAnimation();
        return localLoadingDialog;
    }

    public static TipsDialog showTips(Activity paramActivity, String title, String content, String support, String cancel)
    {
        return createTipsDialog(paramActivity, true, true, title, content, support, cancel);
    }

    public static TipsDialog showTipsNoCloseAndNoCancel(Activity paramActivity, String title, String content, String support)
    {
        return createTipsDialog(paramActivity, false, false, title, content, support, "");
    }

    public static TipsDialog showTipsOnlyNoCancel(Activity paramActivity, String title, String content, String support)
    {
        return createTipsDialog(paramActivity, true, false, title, content, support, "");
    }
    public static TipsDialog showTipsOnlyNoClose(Activity paramActivity, String title, String content, String support, String cancel)
    {
        return createTipsDialog(paramActivity,  false, true, title, content, support, cancel);
    }
}
