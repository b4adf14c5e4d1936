/*
 * Drives SdkCenterManger through a game's sequence of calls on one Robolectric activity and prints
 * each callback and the text of each screen. The steps depend on order: every dialog is read
 * through getLatestDialog, so the init notice is dismissed before the exit dialog opens, and the
 * login screen is built from the intent that showloginView queued.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dalvotor.sdk.LoginActivity;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.SdCardUtil;

/**
 * The platform SDK used as a game uses it: logo animation, init, login screen, person view, exit dialog, with the back-end
 * stand-in running. Prints each callback and what each screen shows. Run: mvn test -Dtest=PlatformSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkExample extends PlatformTestSupport {

    @Test
    public void run() {
        SdkCenterManger sdk = SdkCenterManger.getInstance();

        sdk.animation(activity, () -> System.out.println("AnimationCallBack: onFinish"));
        // Runs everything the main looper has queued for the next 1.6 s, so delayed work posted by
        // animation gets a chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        sdk.init(activity, gameInfo(), (status, msg) -> System.out.println("InitCallBack: " + status + " " + msg));
        // Init counts as done once its data has been saved to storage and a dialog has appeared.
        waitFor(() -> !SdCardUtil.readInitData(activity).isEmpty() && ShadowDialog.getLatestDialog() != null);
        show("init notice", ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        sdk.showloginView(activity, (status, sid, name, uid, msg) ->
                System.out.println("LoginCallBack: " + status + " " + sid + " " + name + " " + uid + " " + msg));
        // getNextStartedActivity removes the intent from the queue, so the later call after
        // showPersonView sees only what that call started.
        Intent login = shadowOf(activity).getNextStartedActivity();
        System.out.println("[showloginView] starts " + login.getComponent().getShortClassName());
        // Robolectric records started activities without launching them, so the login screen is
        // built here from the same intent.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        show("login screen", screen.getWindow().getDecorView());

        sdk.showPersonView(activity);
        System.out.println("[person view] toast: " + ShadowToast.getTextOfLatestToast()
                + ", started: " + shadowOf(activity).getNextStartedActivity());

        sdk.showExitView(activity, (channel, code) -> System.out.println("ExitCallBack: \"" + channel + "\" " + code));
        Dialog exit = ShadowDialog.getLatestDialog();
        show("exit dialog", exit);
        // Clicks the exit dialog's action button before the SDK is released.
        exit.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_dialog_action")).performClick();
        sdk.DoRelease(activity);
    }

    private static void show(String what, Dialog dialog) {
        show(what, dialog.getWindow().getDecorView());
    }

    private static void show(String what, View root) {
        StringBuilder sb = new StringBuilder("[" + what + "]");
        collect(root, sb);
        System.out.println(sb);
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView. Its hint is shown in braces, so
        // an empty field with the hint account next to a Login button prints {account} "Login".
        if (v instanceof EditText) {
            sb.append(" {").append(((EditText) v).getHint()).append('}');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
