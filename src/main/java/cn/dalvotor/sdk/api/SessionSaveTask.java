/*
 * Persists a session by writing it through SessionDao with apiClient's context. It then calls
 * apiClient.saveUserDataSdkcard. If the DAO save throws, the second step never runs.
 */
package cn.dalvotor.sdk.api;

import cn.dalvotor.sdk.database.SessionDao;
import cn.dalvotor.sdk.entry.Session;

//保存登录数据到数据库
class SessionSaveTask implements Runnable {

    final ApiClient apiClient;
    final Session session;

    SessionSaveTask(ApiClient apiClient, Session session) {
        this.apiClient = apiClient;
        this.session = session;
    }

    @Override
    public void run() {
        SessionDao.getInstance(apiClient.mContext).save(session);
        apiClient.saveUserDataSdkcard(session);
    }
}
