/*
 * Sets a bitmap on the ImageView carried in msg.obj. With what 1, the bitmap comes from the
 * message data under "bitmap". With what 2, only the url is carried, and the bitmap is looked up
 * in apiClient.mapBitmaps. Any other what code is ignored.
 */
package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 保存bitmap,用于显示
 */
class ImageLoadHandler extends Handler {


    /**
     * 拥有这个 apiClient 实例
     */
    final ApiClient apiClient;

    ImageLoadHandler(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = "";
        Bitmap bitmap = null;
        if (msg.what == 1) {
            url = msg.getData().getString("url");
            bitmap = (Bitmap) msg.getData().getParcelable("bitmap");
        } else if (msg.what == 2) {
            url = msg.getData().getString("url");
            // If the shared cache has no entry for this url, the view is left unchanged.
            if (!this.apiClient.mapBitmaps.containsKey(url)) {
                return;
            }
            bitmap = this.apiClient.mapBitmaps.get(url);
        } else {
            return;
        }
        ((ImageView) msg.obj).setImageBitmap(bitmap);
    }
}
