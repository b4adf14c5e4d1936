/*
 * Click listener that dismisses its notice dialog, only when that dialog is currently showing.
 */
package cn.dalvotor.sdk.util;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {

	final NoticeAdDialog dialog;
	
	NoticeCloseListener(NoticeAdDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}

}
