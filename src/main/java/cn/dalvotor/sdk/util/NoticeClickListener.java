/*
 * Handles a tap on the notice image: it closes the dialog if it is showing, logs the click through
 * ApiClient, then opens the notice URL. The notice id, the open mode and the URL all come from the
 * shared DalvotorService configuration, not from the dialog.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.api.ApiClient;

class NoticeClickListener implements View.OnClickListener {

	final NoticeAdDialog dialog;
	final Context context;
	NoticeClickListener(NoticeAdDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		ApiClient.getInstance(context).sendNoticeLog(1, DalvotorService.config.getInitNotice().getId(), 0);
		//打开方式 1-打开浏览器  其他-webview公告模式
		String openType = DalvotorService.config.getInitNotice().getDescription();
		// A null description also falls to the webview branch, because the constant is the
		// receiver of equals.
		if("1".equals(openType)) {//打开浏览器
			Uri uri = Uri.parse(DalvotorService.config.getInitNotice().getUrl());
			Intent browerIntent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(browerIntent);
		}else {
			Intent noticeIntent = new Intent(context,WebviewPageActivity.class);
			noticeIntent.putExtra("webview_url", DalvotorService.config.getInitNotice().getUrl());
			noticeIntent.putExtra("flag", 1);
			context.startActivity(noticeIntent);
		}
		
	}

}
