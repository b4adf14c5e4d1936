/*
 * Receives a task's state changes and its current downloaded byte count.
 */
package cn.dalvotor.sdk.download;

public interface DownloadListener {
    void onStateChanged(DownloadTask task, int state);

    void onProgress(DownloadTask task, long CurrentBytes);
}
