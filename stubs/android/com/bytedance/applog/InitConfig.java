// Stand-in for the ByteDance AppLog InitConfig: keeps the values it is given for AppLog.init to log.
package com.bytedance.applog;

public class InitConfig {
    String appId;
    String channel;
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
