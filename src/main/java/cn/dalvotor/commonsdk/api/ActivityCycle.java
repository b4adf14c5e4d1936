/*
 * Lifecycle hooks that mirror Activity callbacks. Each one also takes the Activity involved,
 * including onNewIntent and onActivityResult, which Activity itself delivers without one.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;
import android.content.Intent;

/**
 * 生命周期接口
 */
public interface ActivityCycle {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
