/*
 * Starts DownloadTask objects against a reachable URL and an unreachable host, and waits on their
 * getState values. It then reads the rows back through a fresh DownloadDao to check that each task
 * was stored with its file path and final state. The second test downloads to the same target file
 * again after the first download has finished.
 */
package cn.dalvotor.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import cn.dalvotor.sdk.PlatformTestSupport;

/** DownloadTask keeps a record of each download in the download table, with its outcome. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest extends PlatformTestSupport {

    @Test
    public void downloadIsRecordedDoneAndAFailedOneFailed() {
        File dir = activity.getCacheDir();
        File icon = new File(dir, "sub/icon.png");
        File missing = new File(dir, "none.png");
        DownloadTask ok = new DownloadTask(activity, "http://api.sdk-main.example/static/m1.png", icon, 0);
        DownloadTask bad = new DownloadTask(activity, "http://unknown-host.invalid/x.png", missing, 0);
        ok.startDownload();
        bad.startDownload();
        // State 3 is the one the reachable download ends in, and 4 the one the invalid host ends
        // in. Both tasks run at the same time, so the condition waits for the pair.
        waitFor(() -> ok.getState() == 3 && bad.getState() == 4);

        assertEquals(icon.length(), ok.getRecord().downloadedSize);
        // The failed task leaves no file at its target path.
        assertFalse(missing.exists());
        // A new DownloadDao reads the table, so the records come from storage, not from the task
        // objects. The list is expected in start order, with the good task first.
        List tasks = new DownloadDao(activity, null).getTasks();
        assertEquals(2, tasks.size());
        DownloadRecord kept = ((DownloadTask) tasks.get(0)).getRecord();
        assertEquals(icon.getAbsolutePath(), kept.file);
        assertEquals(3, kept.state);
        assertEquals(4, ((DownloadTask) tasks.get(1)).getState());
    }

    @Test
    public void theSameFileDownloadedAgainIsQueuedAndDone() {
        File icon = new File(activity.getCacheDir(), "again.png");
        DownloadTask first = new DownloadTask(activity, "http://api.sdk-main.example/static/m1.png", icon, 0);
        first.startDownload();
        waitFor(() -> first.getState() == 3);
        // The second task for the same file starts only after the first is done, and it must also
        // reach state 3.
        DownloadTask again = new DownloadTask(activity, "http://api.sdk-main.example/static/m1.png", icon, 0);
        again.startDownload();
        waitFor(() -> again.getState() == 3);
    }
}
