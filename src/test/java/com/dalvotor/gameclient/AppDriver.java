package com.dalvotor.gameclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.Supplier;

/** Starts the app as the launcher does and runs its main looper (shared by AppStart and the tests). */
public final class AppDriver {

    /** Launcher activity from the manifest, then the activity it starts, until the game page is loaded. */
    @SuppressWarnings("unchecked")
    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
        // the stand-in web engine reports each page load as finished
        ShadowWebView web = shadowOf(MainActivity.webView);
        web.performSuccessfulPageLoadClientCallbacks();
        if (web.getLastLoadedUrl() != null) {
            web.getWebViewClient().onPageFinished(MainActivity.webView, web.getLastLoadedUrl());
        }
        MainActivity main = (MainActivity) controller.start().postCreate(null).resume().visible().get();
        await(() -> MainActivity.webView.getVisibility() == View.VISIBLE ? true : null);
        return main;
    }

    /** Runs the main looper (at the current clock) until the supplier answers non-null, for up to 20 s. */
    public static <T> T await(Supplier<T> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.get();
            if (value != null) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The texts a view tree shows, one per TextView. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
