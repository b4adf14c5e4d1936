package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * 点击时颜色的 bitmap 加载任务
 */
class ClickBitmapTask implements Runnable{

    /**
     * 拥有这个 apiClient 实例
     */
    final ApiClient apiClient;

    /**
     * 要加载Bitmap 的地址
     */
    final String url;
    /**
     * 存放bitmap 的imageView
     */
    final ImageView imageView;

    /**
     * 用于存放bitmap 的Handler
     */
    final Handler stateBitmapHandler;

    ClickBitmapTask(ApiClient apiClient, String url, ImageView imageView, Handler stateBitmapHandler) {
        this.apiClient = apiClient;
        this.url = url;
        this.imageView = imageView;
        this.stateBitmapHandler = stateBitmapHandler;
    }

    /**
     * Sends what 4 on a cache hit and what 3 after a fetch, matching the state handler's
     * click-bitmap codes.
     */
    @Override
    public void run() {
        // Prepares a looper here unless an earlier task on this pool thread did; it is quit before
        // the loop call at the end, so the thread goes back to the pool.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Bundle bundle = new Bundle();
        Message message = new Message();
        Bitmap bitmap = null;
        bundle.putString("clickUrl", url);
        if ((this.apiClient.mapBitmaps != null) && (this.apiClient.mapBitmaps.containsKey(url))) {
            bitmap = this.apiClient.mapBitmaps.get(this.url);
            message.what = 4;
        }

        // A cached null value is treated as a miss and fetched again.
        if (bitmap == null) {
            bitmap = this.apiClient.getNetBitmap(url);

            message.what = 3;
            bundle.putParcelable("clickBitmap", bitmap);
            // Cached even when the fetch returned null.
            this.apiClient.mapBitmaps.put(url, bitmap);
        }
        // Skips sending when no bitmap was obtained.
        if (bitmap!=null){
            message.setData(bundle);
            message.obj = this.imageView;
            this.stateBitmapHandler.sendMessage(message);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
