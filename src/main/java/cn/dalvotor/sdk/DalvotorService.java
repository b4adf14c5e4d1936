/*
 * Holds SDK-wide state in static fields (parsed init config, callbacks, session and role data)
 * together with the static steps that fill it. loadConfig parses init data read from storage. Only
 * when the code is 0 does it mark the SDK initialized, start image downloads, show the init notice
 * and restore the saved session, in that order. initSdk starts the network init through ApiClient,
 * and restoreSession picks a session from the database or from older stored credentials. The
 * service itself returns no binder; on destroy it only leaves the foreground and cancels the
 * shared timer.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.TextUtils;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.database.SessionDao;
import cn.dalvotor.sdk.download.DownloadTask;
import cn.dalvotor.sdk.entry.ChannelInfo;
import cn.dalvotor.sdk.entry.InitConfig;
import cn.dalvotor.sdk.entry.RoleData;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.SdCardUtil;

import java.io.File;
import java.util.Timer;

public class DalvotorService extends Service {
    /**
     * A non-null config with code 0 counts as loaded; loadConfig parses the stored data again for
     * any other value.
     */
    public static InitConfig config;
    public static Common3KCallBack common3KCallBack;
    public static LoginCallBack loginCallBack;
    public static boolean initialized;
    public static boolean sdkReady;
    public static Session currentSession;
    public static RoleData roleData;
    /**
     * Static, so one timer is shared by all instances; cancelTimer does nothing while it is null.
     */
    private static Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    // 获取配置
    public synchronized static InitConfig loadConfig(final Activity activity) {
        // Synchronized on the class so two callers cannot parse and run the side effects at the
        // same time. A config already loaded with code 0 is returned without reading again. A
        // failed parse or a non-zero code returns null and leaves initialized unchanged.
        if (config == null || config.getCode() != 0) {
            config = InitConfig.parse(SdCardUtil.readInitData(activity));
            if (config != null && config.getCode() == 0) {
                initialized = true;

                // 下载菜单资源
                downloadResources(activity);

                // 显示公告
                showNotice(activity, config.getInitNotice());

                // Restored last, so a caller receiving the config also finds currentSession filled
                // when any session is stored.
                restoreSession(activity);
                return config;
            } else {
                return null;
            }
        }

        return config;
    }


    /**
     * An existing in-memory session is kept. Otherwise the first database row is used, and only
     * when the table is empty does it fall back to credentials from SdCardUtil.readUserInfo, then
     * save the result to the database.
     */
    public static void restoreSession(Context activity) {
        SessionDao sessionDao = SessionDao.getInstance(activity);
        if (currentSession == null) {
            // 从数据库获取 session
            Session[] allSessions = sessionDao.getAll();
            if (allSessions == null || allSessions.length <= 0) {
                // 如果没有则获取旧用户信息
                UserCredential oldUserData = SdCardUtil.readUserInfo(activity);
                if (oldUserData != null) {
                    currentSession = new Session();
                    currentSession.userName = oldUserData.getUserName();
                    currentSession.password = oldUserData.getUserPassword();
                }
                sessionDao.save(currentSession);
            } else {
                // With several stored sessions, index 0 wins; the order comes from
                // SessionDao.getAll.
                currentSession = allSessions[0];
            }
        } else {
            Logger.d("init no user");
        }
    }

    /**
     * 初始化SDK
     *
     * @param needRequestData 为 false 时直接回调初始化成功
     */
    protected static void initSdk(
            boolean needRequestData,
            final Activity activity,
            final String gameId,
            final String appKey,
            final InitCallBack callBack) {
        // The listener also receives needRequestData. When that flag is false, the callback below
        // reports success right after init is started, before any result from it arrives.
        ApiClient client = ApiClient.getInstance(activity);
        client.init(activity,
                gameId,
                appKey,
                new InitResultListener(needRequestData, activity, callBack));

        if (!needRequestData) {
            callBack.callback(0, "初始化成功");
        }
    }

    static void showNotice(Activity activity, ChannelInfo notice) {
        if (notice == null) {
            return;
        }

        // The notice is logged to the server before a dialog style is chosen.
        ApiClient.getInstance(activity).sendNoticeLog(
                0,
                notice.getId(),
                0);

        String banner_url = "";
        // Portrait uses the notice content as the banner image URL; landscape uses its icon. For
        // example, a landscape device with an empty icon falls through to the text dialog even
        // when content is set.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            banner_url = notice.getContent();
        } else {
            banner_url = notice.getIcon();
        }

        if (!TextUtils.isEmpty(banner_url)) {
            DialogHelper.showNoticeAdDialog(
                    activity,
                    banner_url,
                    notice.getUrl(),
                    notice.getName());
        } else {
            // With a link the confirm button reads view details, otherwise OK, got it. The
            // listener receives hasUrl together with the notice.
            boolean hasUrl = !TextUtils.isEmpty(notice.getUrl());
            String tips_ok = hasUrl ? "查看详情" : "好的, 我知道了";
            DialogHelper.showTipsOnlyNoCancel(activity,
                            notice.getName(),
                            notice.getTitle(),
                            tips_ok)
                    .setOnConfirmListener(
                            new NoticeConfirmListener(hasUrl, activity, notice));
        }
    }

    protected static void downloadResources(Context activity) {
        if (DalvotorService.config != null && DalvotorService.config.getMenuList() != null) {
            // The index starts at 1 so it can serve as the cache-file slot while get(i - 1) reads
            // the zero-based list. The first menu entry uses slot 1, which leaves slot 0 for the
            // ad banner below.
            for (int i = 1; i <= DalvotorService.config.getMenuList().size(); i++) {
                // Each menu entry's appKey and appSecret are used here as its logo and corner
                // image URLs.
                String logo_url = DalvotorService.config.getMenuList().get(i - 1).getAppKey();
                String logo_corner = DalvotorService.config.getMenuList().get(i - 1).getAppSecret();

                // 缓存图片
                File file = SdCardUtil.getCacheFile(i, logo_url);
                // Only files not yet on disk are downloaded, so images already cached are not
                // fetched again.
                if (file != null && !file.exists()) {
                    Logger.d("file.getName: " + file.getName());
                    new DownloadTask(activity, logo_url, file, 0).startDownload();
                }

                // 缓存图片
                File cornerFile = SdCardUtil.getCacheFile(i, logo_corner);
                if (cornerFile != null && !cornerFile.exists()) {
                    new DownloadTask(activity, logo_corner, cornerFile, 0).startDownload();
                }
            }
        }

        if (DalvotorService.config.getMenuAdConfig() != null) {
            // The first value of the menu ad config is cached in slot 0.
            String banner_url = DalvotorService.config.getMenuAdConfig().getFirst();
            File file = SdCardUtil.getCacheFile(0, banner_url);
            if (file != null && !file.exists()) {
                new DownloadTask(activity, banner_url, file, 0).startDownload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Passing false leaves any foreground notification in place while the service stops being
        // foreground.
        stopForeground(false);
        Logger.d("DalvotorService onDestroy");
        cancelTimer();
        super.onDestroy();
    }
}
