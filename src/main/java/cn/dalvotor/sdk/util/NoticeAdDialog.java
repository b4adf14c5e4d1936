/*
 * Title-less, transparent dialog that shows a notice image with a close button. The close button
 * and a tap on the image each get their own listener, and the image is fetched from imgUrl through
 * ApiClient into the image view.
 */
package cn.dalvotor.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.dalvotor.sdk.api.ApiClient;

class NoticeAdDialog extends Dialog {
	
	public NoticeAdDialog(Context context,String imgUrl,String openType, String url) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(context).inflate(  ResourceUtil.getResourceId(context, "layout", "dalvotor_notice_ad"), null);
		
		ImageView closeBtn = (ImageView) v.findViewById( ResourceUtil.getResourceId(context,"id", "dalvotor_notice_ad_close"));
		
		closeBtn.setOnClickListener(new NoticeCloseListener(this));
		
		ImageView noticeImg = (ImageView) v.findViewById( ResourceUtil.getResourceId(context, "id", "dalvotor_notice_ad_img"));
		noticeImg.setOnClickListener(new NoticeClickListener(this, context));
		// A failure to start the image load is only logged, so the dialog still opens without its
		// picture.
		try {
			ApiClient.getInstance(context).getNetBitmap(imgUrl, noticeImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(v);
	}
}
