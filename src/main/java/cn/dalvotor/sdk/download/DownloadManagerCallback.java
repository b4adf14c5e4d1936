package cn.dalvotor.sdk.download;

/**
 * call back for download manager
 */
public interface DownloadManagerCallback {
    /**
     * Receives the manager once it is ready.
     */
    public abstract void onReady(DownloadManager downloadManager);
}
