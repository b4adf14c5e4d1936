/*
 * Forwards each lifecycle step of a plain Activity to the CommonSdkManger singleton, so the
 * ActivityController calls in tests reach the SDK as a game's own calls would. Every override
 * calls super first and then the manager.
 */
package cn.dalvotor.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * A game activity that hands its lifecycle to the fusion SDK the way the app's MainActivity does.
 */
public class GameActivity extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        CommonSdkManger.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommonSdkManger.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonSdkManger.getInstance().controlFlowView(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause of an activity that is not finishing calls controlFlowView with false,
        // while onResume always calls it with true.
        if (!isFinishing()) {
            CommonSdkManger.getInstance().controlFlowView(this, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonSdkManger.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonSdkManger.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the SDK started, such as the sign-in screen, come back here. Tests
        // deliver them with ShadowActivity.receiveResult.
        CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonSdkManger.getInstance().onConfigurationChanged(newConfig);
    }
}
