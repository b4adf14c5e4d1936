/*
 * Dialog fragment that shows an environment-switch title with a confirm button that only closes
 * it. setActivity must be called before the dialog is created, because the builder uses the stored
 * Activity.
 */
package cn.dalvotor.commonsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 切换环境提示框
 */
public class MySwitchEnvironmentDialog extends DialogFragment {
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setTitle("切换环境")
                .setPositiveButton("确定", null)
                .create();
    }
}
