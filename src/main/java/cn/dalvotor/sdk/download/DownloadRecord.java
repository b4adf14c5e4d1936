package cn.dalvotor.sdk.download;

/**
 * 待下载信息
 * 
 */
public class DownloadRecord {

    /**
     * Fields match the columns of the download table one to one.
     */
    int id;

    String name;

    /**
     * URL to download 下载地址
     */
    String url;

    /**
     * path of the downloaded file
     */
    String file;

    /**
     * 文件大小 total size of downloading file
     */
    long totalSize;

    /**
     * 已经下载的大小 downloaded size of downloading file
     */
    long downloadedSize;

    /**
     * 下载状态 status of download
     */
    int state;

    /**
     * 下载方式
     */
    int mode;

    /**
     * 下载的文件唯一标识 eTag id of downloading file
     */
    String eTag;

    byte image[];

    int type;
    String attach1;
    String attach2;
    String attach3;

    public DownloadRecord() {

    }

    /**
     * image, type and the attach fields are left out.
     */
    @Override
    public String toString() {
        return "DownloadRecord [id=" + id + ", name=" + name + ", url=" + url
                + ", file=" + file + ", totalSize=" + totalSize
                + ", downloadedSize=" + downloadedSize + ", state=" + state
                + ", mode=" + mode + ", eTag=" + eTag + "]";
    }

}
