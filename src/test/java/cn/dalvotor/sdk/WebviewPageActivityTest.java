/*
 * Opens the SDK's web page activity with the URL in "webview_url" and a "flag" extra, then checks
 * its back and close buttons against the WebView history that Robolectric records.
 */
package cn.dalvotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The general web page, opened with "webview_url" as its starters open it. */
@RunWith(RobolectricTestRunner.class)
public class WebviewPageActivityTest {
    private static final String HELP = "http://api.sdk-main.example/page/help";

    /**
     * Builds the activity and runs it through setup, so its views and its first load exist before
     * a test reads them.
     */
    private static WebviewPageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewPageActivity.class)
                .putExtra("webview_url", HELP).putExtra("flag", 1);
        return Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
    }

    /**
     * findViewsWithText finds views whose text contains the given text, ignoring case, and the
     * first match is tapped. No match throws IndexOutOfBoundsException.
     */
    private static void click(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void pageLoadsItsUrlGoesBackAndCloses() {
        WebviewPageActivity page = open();
        // Reads the private field named webView by reflection, so renaming that field breaks this
        // test.
        WebView web = ReflectionHelpers.getField(page, "webView");
        assertEquals(HELP, shadowOf(web).getLastLoadedUrl());

        // the page was followed to a second one
        shadowOf(web).pushEntryToHistory(HELP);
        shadowOf(web).pushEntryToHistory("http://api.sdk-main.example/page/gm");
        // With two history entries, the first back returns to the earlier page and keeps the
        // activity open. The second back, with nothing left to go back to, finishes it.
        click(page, "返回");
        assertEquals(HELP, web.getUrl());
        assertFalse(page.isFinishing());
        click(page, "返回");
        assertTrue(page.isFinishing());

        page = open();
        click(page, "关闭");
        assertTrue(page.isFinishing());
    }
}
