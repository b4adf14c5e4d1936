/*
 * Splash screen that inflates its layout by resource name and lets a caller run an animation on
 * its logo view.
 */
package cn.dalvotor.commonsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import cn.dalvotor.sdk.util.ResUtil;

/**
 * 闪屏页
 */
public class WelcomeAcitivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResourceId(this, "dalvotor_common_welcome", "layout"));
    }

    /**
     * The caller supplies the Animation. The logo is looked up by name on each call, so this works
     * only after onCreate has set the content view.
     */
    public void playLogoAnimation(Animation animation) {
        findViewById(ResUtil.getResourceId(this, "dalvotor_common_welcome_logo", "id")).startAnimation(animation);
    }
}
