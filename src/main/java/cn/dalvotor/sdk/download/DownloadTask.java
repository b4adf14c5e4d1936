/*
 * Models one download. A task wraps a DownloadRecord, is queued through the shared DownloadManager
 * by startDownload, and is carried out by its inner DownloadJob on a worker thread. The job
 * streams the HTTP response body into the record's file and tracks sizes on the record. It moves
 * the state to 2, then to 3 or 4, and saves the record through the manager's DAO unless source is
 * 2. setState keeps the task's state and the record's state equal.
 */
package cn.dalvotor.sdk.download;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import cn.dalvotor.sdk.util.Logger;

/** One file to download; state 1 queued, 2 running, 3 done, 4 failed (5 = stopped, set on load). */
public class DownloadTask {
    private final DownloadManager manager;
    private final DownloadRecord record;
    private int source;
    int state;

    /**
     * A new task names the record after the target file and leaves state at 0 until startDownload
     * runs.
     */
    public DownloadTask(Context context, String url, File target, int source) {
        this.manager = DownloadManager.getInstance(context);
        this.record = new DownloadRecord();
        record.url = url;
        record.file = target.getAbsolutePath();
        record.name = target.getName();
        this.source = source;
    }

    /**
     * Rebuilds a task from a stored record. source stays 0 here, so the job's result is always
     * saved.
     */
    DownloadTask(Context context, DownloadManager manager, DownloadRecord record) {
        this.manager = manager;
        this.record = record;
        this.state = record.state;
    }

    public void startDownload() {
        // The state is set to 1 before enqueue, so the record the DAO receives is already marked
        // as queued.
        setState(1);
        manager.enqueue(this);
    }

    public int getState() {
        return state;
    }

    public int getSource() {
        return source;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    private void setState(int state) {
        this.state = state;
        record.state = state;
    }

    class DownloadJob implements Runnable {
        @Override
        public void run() {
            setState(2);
            try {
                HttpResponse response = new DownloadHttpClient(new BasicHttpParams()).execute(new HttpGet(record.url));
                int status = response.getStatusLine().getStatusCode();
                // Any status other than 200 goes to the catch below, which sets state 4.
                if (status != 200) {
                    throw new DownloadProtocolException("HTTP " + status + " for " + record.url);
                }
                File file = new File(record.file);
                // Creates any missing parent directories. The output stream below starts the file
                // from empty, replacing earlier content.
                file.getParentFile().mkdirs();
                // The content length can be negative when the server does not send one, so
                // totalSize is not always a usable total.
                record.totalSize = response.getEntity().getContentLength();
                InputStream in = response.getEntity().getContent();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    // downloadedSize is added to rather than reset, growing by the byte count of
                    // each chunk written.
                    record.downloadedSize += n;
                }
                out.close();
                in.close();
                setState(3);
            } catch (Exception e) {
                // Any failure, including one part-way through the stream, is logged, and the task
                // is marked 4.
                Logger.d("download failed: " + e);
                setState(4);
            }
            // The record is saved after both success and failure, and is skipped only when source
            // is 2.
            if (source != 2) {
                manager.dao.updateRecord(record);
            }
        }
    }
}
