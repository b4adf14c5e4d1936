/*
 * Process-wide holder of the logged-in user's data. Its fields are public and set directly, and it
 * is read from anywhere through getInstance. CommonSdkManger.logOut calls clear before notifying
 * the game.
 */
package cn.dalvotor.commonsdk.entry;

/**
 * 登录验证后的用户信息
 */
public class CommonBackLoginInfo {
    private static CommonBackLoginInfo instance;

    public String userId;
    public String guid;
    public String cp_ext;
    public String new_sign;
    public String timestamp;
    public String isRegister;
    public String channelToken;
    public int userCenter;
    public int share;

    public static synchronized CommonBackLoginInfo getInstance() {
        if (instance == null) {
            instance = new CommonBackLoginInfo();
        }
        return instance;
    }

    /**
     * 注销：清空登录状态
     */
    public void clear() {
        // Strings become null and the two ints become 0, which is the same state as a freshly
        // created instance.
        userId = null;
        guid = null;
        cp_ext = null;
        new_sign = null;
        timestamp = null;
        isRegister = null;
        channelToken = null;
        userCenter = 0;
        share = 0;
    }
}
