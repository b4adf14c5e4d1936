/*
 * Tracks a single loading dialog for the whole process. show builds it against the last non-null
 * context given to getInstance. dismiss closes it and forgets it, so the next show builds a fresh
 * one.
 */
package cn.dalvotor.commonsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * 融合 sdk 唯一的加载框：show 打开，dismiss 关闭 show 打开的那一个
 */
public class ProgressDialogManager {
    private static ProgressDialogManager instance;
    private Context context;
    private Dialog dialog;

    public static synchronized ProgressDialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        // A null context keeps the previous one, so getInstance(null) returns the manager still
        // bound to the last real context.
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public void show() {
        // A dialog that is already up is reused rather than stacked.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Skips an Activity that is finishing, because adding a window to it can throw a bad-token
        // error.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResUtil.getResourceId(context, "dalvotor_common_loading", "layout"));
        dialog.setCanceledOnTouchOutside(false);
        // 只占中间一小块，不挡住游戏页面的触摸
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // With no dimming, the game screen behind the dialog stays fully visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            // dismiss can throw if the owning window is already gone. The exception is logged and
            // the reference is dropped either way, so a later show starts over.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
