/*
 * Builds an image notice dialog but does not show it. Tapping the image dismisses the dialog and
 * opens the link. The close view only dismisses. The picture is fetched on a separate thread. The
 * caller must call show on the returned dialog. The download starts at creation, so the image can
 * arrive before or after the dialog appears.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * 初始化公告（图片）：点图片打开链接，点关闭关掉
 */
public class AdNoticeDialogFactory {
    public static Dialog create(final Activity activity, final String imageUrl, final String url, String title, String urlType) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(title);
        View view = View.inflate(activity, ResUtil.getResourceId(activity, "dalvotor_common_notice_ad", "layout"), null);
        final ImageView image = (ImageView) view.findViewById(ResUtil.getResourceId(activity, "dalvotor_common_notice_ad_image", "id"));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null or empty link only dismisses the dialog. Otherwise ACTION_VIEW lets the
                // system pick an app to handle the URI.
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        view.findViewById(ResUtil.getResourceId(activity, "dalvotor_common_notice_ad_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Network reads must stay off the main thread, so the stream is opened here and only the
        // view update is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A bad URL or a network error is only printed, and the image view keeps what
                    // the layout gave it.
                    e.printStackTrace();
                }
            }
        }).start();
        dialog.setContentView(view);
        return dialog;
    }
}
