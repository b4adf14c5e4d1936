/*
 * Opens AccountActivity on a signed-in user and reaches its views, rows and dialogs by resource
 * name for the account-centre tests. open must run first: it fills centre, which view, shown,
 * click, type and row all read. It also waits until the static AccountActivity.userInfo has an
 * email.
 */
package cn.dalvotor.sdk.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.util.ResourceUtil;

/** The account centre opened on a signed-in session (made as PlatformTestSupport.signIn says). */
abstract class AccountCentreSupport extends PlatformTestSupport {
    /**
     * Set by open, and null until then.
     */
    AccountActivity centre;

    void open(String user, int page, int openView, String extend) throws Exception {
        signIn(user);
        AccountActivity.startWithExtras(activity, page, openView, extend);
        // Takes the intent that startWithExtras fired from the host activity and builds it into a
        // live AccountActivity, since Robolectric does not launch started activities by itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        centre = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        waitFor(() -> AccountActivity.userInfo.getEmail() != null);
    }

    int id(String name) {
        return ResourceUtil.getResourceId(activity, "id", name);
    }

    <T extends View> T view(String name) {
        // The cast to T is unchecked, so a wrong type fails where the caller uses the view, and an
        // unknown name yields no view.
        return centre.findViewById(id(name));
    }

    View shown() {
        return this.<ViewGroup>view("dalvotor_center_view").getChildAt(0);
    }

    void click(String name) {
        view(name).performClick();
    }

    void type(String name, String text) {
        this.<TextView>view(name).setText(text);
    }

    /** Taps row i of the account page (rows and divider lines alternate). */
    void row(int i) {
        // For example, row(8) taps child 16 of the item layout.
        this.<ViewGroup>view("dalvotor_item_layout").getChildAt(2 * i).performClick();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    String dialogText(String name) {
        return ((TextView) dialog().findViewById(id(name))).getText().toString();
    }

    void waitDialog(String title) {
        // The title view is checked for before its text is read, because dialogText casts and
        // reads it directly and would throw on a dialog without one.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id("tv_title")) != null
                && title.equals(dialogText("tv_title")));
    }

    void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
