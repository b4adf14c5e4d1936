/*
 * Prepares a welcome Activity and reports back through a DALVOTORCallback with a result string.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;

public interface IWelcome {
    void initWelcomeActivity(Activity activity, DALVOTORCallback callback);
}
