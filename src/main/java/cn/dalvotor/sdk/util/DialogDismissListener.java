/*
 * Stops the loading dialog's animation when that dialog is dismissed, undoing the startAnimation
 * call that showProgress makes after showing it.
 */
package cn.dalvotor.sdk.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
  final LoadingDialog dialog;

  DialogDismissListener(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  public void onDismiss(DialogInterface dialogInterface) {
    this.dialog.stopAnimation();
  }
}
