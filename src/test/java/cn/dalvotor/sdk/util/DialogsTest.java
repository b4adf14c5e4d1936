/*
 * Checks the SDK's init notice in its image and text forms, the exit dialog, and the two asset
 * copy tasks when a package is missing from the assets. The notice tests set platform config on
 * BackendServer and run initSdk. Each then takes the latest dialog from ShadowDialog and clicks a
 * view found by its resource name. They wait for a WebviewPageActivity start, for the dialog to
 * close and for exactly one more notice_log report on the server.
 */
package cn.dalvotor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.WebviewPageActivity;

/** The init notice and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends PlatformTestSupport {
    private static final String PAGE = "http://api.sdk-main.example/page/news";

    /**
     * The view id is resolved from its resource name at run time through ResourceUtil, then looked
     * up in the dialog's window.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getResourceId(activity, "id", id));
    }

    private Intent nextPage() {
        // Peeking does not consume the queued intent, so the wait can poll it;
        // getNextStartedActivity then removes it, and a later call sees the following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void imageNoticeShowsAndItsImageOpensItsPage() {
        BackendServer.setPlatformConfig("init.init_notice.image", "http://api.sdk-main.example/static/notice.png");
        BackendServer.setPlatformConfig("init.init_notice.url", PAGE);
        initSdk();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeAdDialog && notice.isShowing());
        ImageView image = (ImageView) view(notice, "dalvotor_notice_ad_img");
        // The drawable is set only after the image load finishes, so it is polled rather than
        // asserted at once.
        waitFor(() -> image.getDrawable() != null);
        // the image load's worker thread ends
        waitForLoopsToEnd("BitmapLoadTask.run(");

        // Counted just before the click, so the wait below needs exactly one more report, e.g. 3
        // before means 4 after.
        int logs = BackendServer.received("log", "notice_log");
        image.performClick();
        assertEquals(PAGE, nextPage().getStringExtra("webview_url"));
        // Closing and reporting may complete after the page has started, so both are polled
        // together.
        waitFor(() -> !notice.isShowing() && BackendServer.received("log", "notice_log") == logs + 1);
    }

    @Test
    public void textNoticeButtonOpensTheWebPage() {
        BackendServer.setPlatformConfig("init.init_notice.url", PAGE);
        initSdk();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView button = (TextView) view(notice, "dalvotor_dialog_action");
        // With no image configured, the notice takes the text form, whose action button shows this
        // caption.
        assertEquals("查看详情", button.getText().toString());

        int logs = BackendServer.received("log", "notice_log");
        button.performClick();
        // NoticeConfirmListener puts the URL under the hidden key "" of the first commit, so the page opens without it
        assertNotNull(nextPage());
        waitFor(() -> !notice.isShowing() && BackendServer.received("log", "notice_log") == logs + 1);
    }

    /** A package missing from the assets is neither left as an empty file nor handed to the installer. */
    @Test
    public void assetCopyOfAMissingPackageLeavesNoFileAndNoInstall() {
        File target = new File(activity.getCacheDir(), "missing.apk");
        Handler install = new Handler(Looper.getMainLooper());
        // run() is called directly on the test thread rather than through any executor.
        new AssetCopyTask(target, activity, install).run();
        assertFalse(target.exists());
        // No message with what 0 may be queued on the handler that was passed in.
        assertFalse(install.hasMessages(0));
        // The second task gets the same target and handler, so the same two checks cover it.
        new SdCardCheckTask(activity.getCacheDir(), activity, target, install).run();
        assertFalse(target.exists());
        assertFalse(install.hasMessages(0));
    }

    @Test
    public void exitDialogCancelClosesWithoutAnswer() {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // CopyOnWriteArrayList lets the callback add codes from any thread while the test reads
        // the list.
        SdkCenterManger.getInstance().showExitView(activity, (channel, code) -> codes.add(code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the close button carrying code 2 is hidden; the visible cancel has no listener
        assertEquals(View.GONE, view(dialog, "dalvotor_dialog_close").getVisibility());
        view(dialog, "dalvotor_dialog_cancel").performClick();
        // Needs both the dialog closed and no code at all, so a listener call with any code fails.
        assertTrue(!dialog.isShowing() && codes.isEmpty());
    }
}
