/*
 * Dialog that applies the dalvotor_gift_dialog style, which is looked up by name in the host
 * package's resources when the dialog is constructed.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;

public class DatePickerDialog extends Dialog {

    public DatePickerDialog(Context context) {
        super(context, context.getResources().getIdentifier("dalvotor_gift_dialog", "style", context.getPackageName()));
        initView(context);
    }

    private void initView(Context context) {
    }
}
