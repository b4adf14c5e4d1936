/*
 * Background job that turns a bundled asset into a file and then notifies a handler. When the
 * target file is absent, it is created and filled, in 1 KB chunks, from the asset with the same
 * name under the dalvotor_res asset folder. When the file already exists, the copy is skipped.
 * Either way, success ends with an empty message 0 on the handler. A copy failure deletes the
 * partial file and sends nothing.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class AssetCopyTask implements Runnable {

    final File target;
    final Activity activity;
    final Handler handler;

    AssetCopyTask(File destination, Activity activity, Handler handler) {
        this.target = destination;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!this.target.exists()) {
            try {
                // A failed createNewFile is only logged, because the FileOutputStream below
                // creates the file anyway.
                this.target.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream readStream;
            try {
                readStream = this.activity.getAssets().open("dalvotor_res/" + this.target.getName());

                FileOutputStream writeStream = new FileOutputStream(this.target);
                byte[] buffer = new byte[1024];
                while (true) {
                    int size = readStream.read(buffer);
                    if (size == -1) {
                        break;
                    }
                    writeStream.write(buffer, 0, size);
                }
                writeStream.flush();
                writeStream.close();
                readStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                this.target.delete();
                return;
            }
        }
        this.handler.sendEmptyMessage(0);
    }
}
