package cn.dalvotor.sdk.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
  final LoadingDialog dialog;

  DialogDismissListener(LoadingDialog paramLoadingDialog) {
    this.dialog = paramLoadingDialog;
  }

  public void onDismiss(DialogInterface paramDialogInterface) {
    this.dialog.stopAnimation();
  }
}
