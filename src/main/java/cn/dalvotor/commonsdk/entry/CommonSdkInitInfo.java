/*
 * Init options holding only landScape, which is write-only here and defaults to false.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * 初始化信息
 */
public class CommonSdkInitInfo {
    private boolean landScape;

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }
}
