/*
 * Keeps one process-wide download coordinator that records tasks through DownloadDao and hands
 * their work to two single-thread executors. enqueue stores the task first and queues a
 * DownloadJob only when the DAO accepts it. scheduleNext then submits a DownloadQueueRunner for
 * each non-empty job queue. Both job queues are concurrent collections, so they can be shared
 * across threads without locking.
 */
package cn.dalvotor.sdk.download;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Download records (DownloadDao); immediate and normal jobs each drain on their own thread. */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * scheduleNext checks this queue for the type-1 worker.
     */
    final Queue immediateJobs = new ConcurrentLinkedQueue();
    final Queue normalJobs = new ConcurrentLinkedQueue();
    private final DownloadJobQueue immediateQueue = new DownloadJobQueue(this, 1);
    private final DownloadJobQueue normalQueue = new DownloadJobQueue(this, 0);
    final DownloadDao dao;

    private DownloadManager(Context context) {
        // The DAO is given this manager along with the application context.
        dao = new DownloadDao(context, this);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The application context
     * is kept, so the context passed on later calls is ignored and no activity is held.
     */
    static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    void enqueue(DownloadTask task) {
        // If the DAO rejects the task, this returns early, and the task is neither queued nor
        // scheduled.
        if (!dao.enqueue(task)) {
            return;
        }
        normalJobs.offer(task.new DownloadJob());
        scheduleNext();
    }

    /**
     * Submits one runner per non-empty queue on every call. Each executor has a single thread, so
     * runners for the same queue run one after another.
     */
    void scheduleNext() {
        if (!immediateJobs.isEmpty()) {
            immediateQueue.executor.execute(new DownloadQueueRunner(immediateQueue));
        }
        if (!normalJobs.isEmpty()) {
            normalQueue.executor.execute(new DownloadQueueRunner(normalQueue));
        }
    }

    /** The job being run by one worker thread; type 1 takes the immediate jobs. */
    static class DownloadJobQueue extends ConcurrentLinkedQueue {
        final DownloadManager manager;
        final int type;
        /**
         * Each holder owns its own single-thread executor, so immediate and normal work never
         * share a thread.
         */
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        DownloadJobQueue(DownloadManager manager, int type) {
            this.manager = manager;
            this.type = type;
        }
    }
}
