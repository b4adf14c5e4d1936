/*
 * Gathers two bitmaps from separate messages: a default one and a click one. For each kind, what 1
 * or 3 carries the bitmap in the message data, and what 2 or 4 carries a url looked up in
 * apiClient.mapBitmaps. Once both fields are non-null, it builds a state list drawable with
 * Utils.getStateListDrawable and sets it on the ImageView in msg.obj.
 */
package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.dalvotor.sdk.util.Utils;

/**
 * 用于保存 StateListDrawable 的 handler
 */
class StateBitmapHandler extends Handler {

    final ApiClient apiClient;

    /**
     * These fields persist across messages and are never cleared, so either bitmap may arrive
     * first.
     */
    Bitmap defaultBitmap;
    Bitmap clickBitmap;

    StateBitmapHandler(ApiClient apiClient) {
        super();
        this.apiClient = apiClient;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1){
            defaultBitmap = msg.getData().getParcelable("defaultBitmap");
        }else if (msg.what == 2){
            String  defaultUrl = msg.getData().getString("defaultUrl");
            if (this.apiClient.mapBitmaps.containsKey(defaultUrl)){
                defaultBitmap = this.apiClient.mapBitmaps.get(defaultUrl);
            }
        }else if (msg.what == 3){
            clickBitmap = msg.getData().getParcelable("clickBitmap");
        }else if (msg.what == 4){
            String  clickUrl = msg.getData().getString("clickUrl");
            if (this.apiClient.mapBitmaps.containsKey(clickUrl)){
                clickBitmap = this.apiClient.mapBitmaps.get(clickUrl);
            }
        }

        // Example: what 1 arrives and nothing is shown; then what 3 arrives and the drawable is
        // set, and it is set again on every later message.
        if (defaultBitmap!=null&& clickBitmap!=null){
            ImageView imageView = (ImageView) msg.obj;
            imageView.setImageDrawable(Utils.getStateListDrawable(apiClient.mContext,defaultBitmap,clickBitmap));
        }
    }
}
