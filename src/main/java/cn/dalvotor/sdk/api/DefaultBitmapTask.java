package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * 默认状态的 bitmap 加载
 */
class DefaultBitmapTask implements Runnable{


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
    final Handler stateHandler;

    DefaultBitmapTask(ApiClient apiClient, String url, ImageView imageView, Handler handler) {
        this.apiClient = apiClient;
        this.url = url;
        this.imageView = imageView;
        this.stateHandler = handler;
    }

    /**
     * Sends what 2 on a cache hit and what 1 after a fetch, matching the state handler's
     * default-bitmap codes.
     */
    @Override
    public void run() {
        // Prepares a looper on the pool thread unless an earlier task on it did; it is quit before
        // the loop call at the end, so the thread goes back to the pool.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Bundle bundle = new Bundle();
        Message message = new Message();
        Bitmap bitmap = null;
        bundle.putString("defaultUrl", url);
        if ((this.apiClient.mapBitmaps != null) && (this.apiClient.mapBitmaps.containsKey(url))) {
            bitmap = this.apiClient.mapBitmaps.get(this.url);
            message.what = 2;
        }

        // Also taken when the cache holds null for this url.
        if (bitmap == null) {
            bitmap = this.apiClient.getNetBitmap(url);
            message.what = 1;
            bundle.putParcelable("defaultBitmap", bitmap);
            // The cache stores the fetch result even if it is null.
            this.apiClient.mapBitmaps.put(url, bitmap);
        }
        // A failed fetch sends nothing, so the drawable stays incomplete.
        if (bitmap!=null){
            message.setData(bundle);
            message.obj = this.imageView;
            this.stateHandler.sendMessage(message);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
