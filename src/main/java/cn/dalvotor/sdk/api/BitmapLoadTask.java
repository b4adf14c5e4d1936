package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class BitmapLoadTask implements Runnable {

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
    final Handler imageLoadHandler;

    BitmapLoadTask(ApiClient apiClient, String url, ImageView imageView, Handler imageLoadHandler) {
        this.apiClient = apiClient;
        this.url = url;
        this.imageView = imageView;
        this.imageLoadHandler = imageLoadHandler;
    }

    /**
     * Cache hit sends what 2 with only the url; a fetch sends what 1 with the bitmap attached.
     */
    @Override
    public void run() {

        // Prepares a looper on this pool thread unless an earlier task on it did; it is quit before
        // the loop call at the end, so the thread goes back to the pool once the work is done.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Bundle bundle = new Bundle();
        Message message = new Message();
        Bitmap bitmap = null;
        bundle.putString("url", url);
        if ((this.apiClient.mapBitmaps != null) && (this.apiClient.mapBitmaps.containsKey(url))) {
            bitmap = this.apiClient.mapBitmaps.get(this.url);
            message.what = 2;
        }
        // A cached null entry also falls through here and is fetched again.
        if (bitmap == null) {
            bitmap = this.apiClient.getNetBitmap(url);

            message.what = 1;
            bundle.putParcelable("bitmap", bitmap);
            // The fetched result is cached even when null.
            this.apiClient.mapBitmaps.put(url, bitmap);
        }

       // Nothing is sent when no bitmap was obtained, so the view keeps its old image.
       if (bitmap!=null){
           message.setData(bundle);
           message.obj = this.imageView;
           this.imageLoadHandler.sendMessage(message);
       }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
