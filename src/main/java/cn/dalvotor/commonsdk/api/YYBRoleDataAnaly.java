/*
 * Extra calls beyond the common contract: immersive mode, honor, message and task reports built
 * from extend data, and sharing a title with content.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

public interface YYBRoleDataAnaly {
    void openImmersive();

    void roleHonor(Activity activity, CommonSdkExtendData extendData);

    void roleMsg(Activity activity, CommonSdkExtendData extendData);

    void roleTask(Activity activity, CommonSdkExtendData extendData);

    void share(String title, String content);
}
