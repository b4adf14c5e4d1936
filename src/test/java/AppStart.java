/*
 * Starts the back-end server, launches the app through AppDriver, then reports what the first
 * screen shows: the web view's last URL, whether the dalvotorWebview bridge is attached, the
 * page's visible text, any showing dialogs and the latest toast. The activity window and each
 * showing dialog are drawn into one bitmap saved as target/app-start.png. The server is stopped in
 * finally, so a failed step does not leave it running.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendServer;

import com.dalvotor.gameclient.AppDriver;
import com.dalvotor.gameclient.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The start: back-end stand-in, then the app from its launcher, until the game page is loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends Log output to the console so SDK logging appears alongside the report.
        ShadowLog.stream = System.out;
        BackendServer.start();
        try {
            MainActivity activity = AppDriver.launch();
            String url = shadowOf(MainActivity.webView).getLastLoadedUrl();
            System.out.println("=== screen ===");
            System.out.println("activity: " + activity.getClass().getName());
            System.out.println("web view: " + url + " (bridge dalvotorWebview: "
                    + (shadowOf(MainActivity.webView).getJavascriptInterface("dalvotorWebview") != null) + ")");
            // The page is fetched again from its URL because the shadow web view records the URL
            // but does not render the page.
            try (InputStream in = new URL(url).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Script blocks are removed first so their code isn't kept as text; then tags
                // become spaces and runs of whitespace collapse.
                System.out.println("page text: " + page.replaceAll("(?s)<script.*?</script>", "")
                        .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
            }
            View decor = activity.getWindow().getDecorView();
            // createBitmap rejects a zero size, so a window that has not been laid out still gets
            // a 1×1 canvas.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View view = dialog.getWindow().getDecorView();
                    String text = AppDriver.texts(view).trim().replace('\n', ' ');
                    if (!text.isEmpty()) {
                        System.out.println("dialog: " + text);
                    }
                    canvas.save();
                    // Centres the dialog: with a 1080-wide bitmap and an 800-wide dialog, the
                    // offset is 140 px; save and restore keep the shift from carrying over to the
                    // next dialog.
                    canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                    view.draw(canvas);
                    canvas.restore();
                }
            }
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            BackendServer.stop();
        }
    }
}
