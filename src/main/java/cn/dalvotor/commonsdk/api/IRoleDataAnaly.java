/*
 * Role events an implementer handles: role creation and level change, each given the Activity and
 * the role's extend data.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

public interface IRoleDataAnaly {
    void roleCreate(Activity activity, CommonSdkExtendData extendData);

    void roleLevelUpdate(Activity activity, CommonSdkExtendData extendData);
}
