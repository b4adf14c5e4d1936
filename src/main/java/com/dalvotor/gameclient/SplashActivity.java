/*
 * Shows a splash image for one second, then starts the activity whose class name is stored in the
 * manifest meta-data key dalvotor_MainActivity and finishes itself. initView picks the image, and
 * an animation is used as a one-second timer whose end calls goGameActivity. If the image cannot
 * be found, it goes straight to the game activity.
 */
package com.dalvotor.gameclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    public void goGameActivity() {
        String className = null;
        try {
            className = getMainActivityName(this);
            // The class name comes from meta-data at runtime; a ClassNotFoundException is caught
            // and leaves the splash screen open.
            Intent intent = new Intent(SplashActivity.this, Class.forName(className));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when the package lookup fails; otherwise it returns whatever string the meta-data
     * holds.
     */
    public String getMainActivityName(Context context)
    {
        String mainActivityName = "";
        PackageManager packageManager = context.getPackageManager();
        try
        {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            mainActivityName = metaData.getString("dalvotor_MainActivity");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return mainActivityName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint({"NewApi"})
    private void initView() {
        Configuration config = this.getResources().getConfiguration();
        int orientation = config.orientation; //获取屏幕方向
        int id = 0;
        // Both orientations look up the same drawable name; any other orientation value leaves id
        // at 0 and skips the splash.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            id = getResources().getIdentifier("dalvotor_splash_htc","drawable",getPackageName());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            id = getResources().getIdentifier("dalvotor_splash_htc","drawable",getPackageName());
        }
        if (id == 0) {
            goGameActivity();
            return;
        }
        // The alpha goes from 1 to 1, so nothing visibly changes; only the one-second duration
        // matters, as a delay before onAnimationEnd.
        AlphaAnimation splashAnimation = new AlphaAnimation(1, 1);
        splashAnimation.setDuration(1000);
        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goGameActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        LinearLayout linearLayout = new LinearLayout(this);
        //根据方向设置启动图
        linearLayout.setBackgroundResource(id);
        // setAnimation starts the animation when the view is first drawn, so the delay begins
        // after setContentView shows the layout.
        linearLayout.setAnimation(splashAnimation);
        setContentView(linearLayout);


    }
}
